-- An event's content database (ConferenceDB.db). The downloaded content fills these tables.
CREATE TABLE databaseinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, contentVersion TEXT, locale TEXT, lastServerUpdate TEXT);
CREATE TABLE uistrings (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT);
CREATE TABLE announcements (_id INTEGER PRIMARY KEY AUTOINCREMENT, announcementId TEXT, title TEXT, description TEXT, scheduledDate TEXT, scheduledTime TEXT, announcementImageUrl TEXT, announcementRetinaImageUrl TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE bannerads (_id INTEGER PRIMARY KEY AUTOINCREMENT, bannerAdId TEXT, title TEXT, imageUrl TEXT, link TEXT, rotateInterval INTEGER, bannerType TEXT, sortOrder INTEGER, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT, firstName TEXT, lastName TEXT, company TEXT, bio TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, title TEXT, salutation TEXT, address TEXT, city TEXT, state TEXT, zipCode TEXT, country TEXT, category TEXT, description TEXT, sortOrder INTEGER, allowPhone INTEGER, allowEmail INTEGER, allowMessage INTEGER, email TEXT, phone TEXT, pinId TEXT, isVIP INTEGER DEFAULT 0, isStaff INTEGER DEFAULT 0, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE attendeecategorys (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeCategoryId TEXT, category TEXT, sortOrder INTEGER);
CREATE TABLE attendeecategoryattendeelinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeCategoryAttendeeLinkId TEXT, attendeeId TEXT, attendeeCategoryId TEXT);
CREATE TABLE attendeeeventlinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeEventLinkId TEXT, attendeeId TEXT, eventId TEXT);
CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, title TEXT, description TEXT, eventDate TEXT, startTime TEXT, endTime TEXT, location TEXT, venue TEXT, trackId TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakerId TEXT, firstName TEXT, lastName TEXT, title TEXT, company TEXT, bio TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE speakereventlinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakerId TEXT, eventId TEXT);
CREATE TABLE surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyId TEXT, title TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE surveyeventlinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyEventLinkId TEXT, surveyId TEXT, eventId TEXT);
CREATE TABLE landmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, landmarkId TEXT, mapId TEXT, title TEXT, linkedTable TEXT, linkedId TEXT);
CREATE TABLE documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT, title TEXT, description TEXT, documentUrl TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorId TEXT, company TEXT, boothNumber TEXT, url TEXT, description TEXT, logoUrl TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackId TEXT, title TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
CREATE TABLE sponsors (_id INTEGER PRIMARY KEY AUTOINCREMENT, sponsorId TEXT, company TEXT, imageUrl TEXT, publish INTEGER DEFAULT 1, qmActive INTEGER DEFAULT 1);
