-- The app-wide list of snap events (SnapApp.db): every event the server told about, and the user's.
CREATE TABLE snapevents (_id INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT UNIQUE, name TEXT, description TEXT, pin TEXT, isLocked INTEGER DEFAULT 0, platforms TEXT, locales TEXT, contentVersion TEXT, selectedLocale TEXT, password TEXT, isMine INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
