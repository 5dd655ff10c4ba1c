-- The user's own rows for one event (UserInfo.db, attached as UserInfoDB).
CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT);
CREATE TABLE myfavourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, objectId TEXT, objectType TEXT, attendeeId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE myscannedobjects (_id INTEGER PRIMARY KEY AUTOINCREMENT, objectId TEXT, objectType TEXT, attendeeId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE mycompletedsurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyId TEXT, attendeeId TEXT);
