-- Harbour Tech Summit 2026: content rows (the tables come from the app's content_schema.sql).
INSERT INTO announcements (announcementId, title, description, scheduledDate, scheduledTime) VALUES
('a1', 'Welcome to Harbour Tech Summit', 'Badges are ready at the north entrance from 8:00.', '2026-12-01', '8:00:00'),
('a2', 'Keynote moved to Hall A', 'The opening keynote now takes place in Hall A.', '2026-12-01', '9:15:00'),
('a3', 'Coffee break', 'Coffee and pastries are served in the foyer.', '2026-12-02', '10:30:00'),
('a4', 'Expo floor open', 'Visit the exhibitors on level 1 until 18:00.', '2026-12-02', '11:45:00'),
('a5', 'Lunch', 'Lunch is served on the terrace.', '2026-12-03', '12:00:00'),
('a6', 'Workshop seats', 'Seats for the afternoon workshops are still free.', '2026-12-03', '13:15:00'),
('a7', 'Wi-Fi', 'Network: summit-guest, password on your badge.', '2026-12-04', '14:30:00'),
('a8', 'Cloakroom', 'The cloakroom next to the stairs is open all day.', '2026-12-04', '15:45:00'),
('a9', 'Speaker meet-up', 'Meet the speakers at the lounge after the last talk.', '2026-12-05', '16:00:00'),
('a10', 'Evening reception', 'The reception starts at 19:00 at the harbour pavilion.', '2026-12-05', '17:15:00'),
('a11', 'Day two begins', 'Doors open at 8:30; the first talk starts at 9:00.', '2026-12-06', '8:30:00'),
('a12', 'Room change', 'The data track moves to room 2.14.', '2026-12-06', '9:45:00'),
('a13', 'Survey reminder', 'Please rate the sessions you attended.', '2026-12-07', '10:00:00'),
('a14', 'Lost and found', 'Ask at the information desk.', '2026-12-08', '11:15:00'),
('a15', 'Shuttle bus', 'Shuttles to the station leave every 20 minutes.', '2026-12-08', '12:30:00'),
('a16', 'Poster session', 'Posters are on display in the gallery.', '2026-12-09', '13:45:00'),
('a17', 'Hackathon results', 'The winning teams present at 16:00 in Hall B.', '2026-12-09', '14:00:00'),
('a18', 'Photo wall', 'Share your photos at the wall by the entrance.', '2026-12-10', '15:15:00'),
('a19', 'Quiet room', 'A quiet room is available on level 2.', '2026-12-10', '16:30:00'),
('a20', 'Day three begins', 'The last day opens with a panel on open data.', '2026-12-11', '17:45:00'),
('a21', 'Closing panel', 'Join the closing panel in Hall A at 15:00.', '2026-12-11', '8:00:00'),
('a22', 'Thank you', 'Thank you for coming; slides follow by e-mail.', '2026-12-12', '9:15:00'),
('a23', 'Slides online', 'Slides of the first two days are in Documents.', '2026-12-12', '10:30:00'),
('a24', 'Parking', 'The harbour car park offers a reduced day rate.', '2026-12-13', '11:45:00'),
('a25', 'Job board', 'Companies post their openings at the job board.', '2026-12-13', '12:00:00'),
('a26', 'Save the date', 'Next year''s summit dates will be announced soon.', '2026-12-14', '13:15:00'),
('a27', 'Spring meetup', 'A spring meetup is planned for January.', '2027-01-10', '9:00:00'),
('a28', 'Early bird tickets', 'Early bird tickets for next year go on sale.', '2027-01-11', '9:00:00');
INSERT INTO attendees (attendeeId, firstName, lastName, company, title, email, phone, city, state, country, bio, allowPhone, allowEmail, allowMessage, isVIP, isStaff, sortOrder, pinId) VALUES
('p1', 'Ada', 'Brooks', 'Northgate Labs', 'CTO', 'ada.brooks@example.com', '+1 555 0101', 'Boston', 'MA', 'USA', 'Builds data platforms.', 1, 1, 1, 1, 0, 1, 'A101'),
('p2', 'Sean', 'O''Brien', 'Harbour Works', 'Engineer', 'sean.obrien@example.com', '+353 1 555 0102', 'Dublin', '', 'Ireland', 'Works on harbour logistics.', 1, 1, 1, 0, 0, 2, 'A102'),
('p3', 'Mei', 'Chen', 'Bluewater Data', 'Analyst', 'mei.chen@example.com', '', 'Seattle', 'WA', 'USA', '', 0, 1, 1, 0, 0, 3, 'A103'),
('p4', 'Lucas', 'Meyer', 'Summit Staff', 'Organizer', 'lucas.meyer@example.com', '+49 30 555 0104', 'Berlin', '', 'Germany', 'Runs the info desk.', 1, 1, 0, 0, 1, 4, 'A104'),
('p5', 'Priya', 'Nair', 'Keel Systems', 'Product Lead', 'priya.nair@example.com', '+1 555 0105', 'Austin', 'TX', 'USA', 'Speaks on mobile apps.', 1, 0, 1, 1, 0, 5, 'A105'),
('p6', 'Tom', 'Okafor', 'Press Daily', 'Reporter', 'tom.okafor@example.com', '', 'London', '', 'UK', '', 0, 0, 0, 0, 0, 6, 'A106');
INSERT INTO attendeecategorys (attendeeCategoryId, category, sortOrder) VALUES ('c1', 'Speakers', 1), ('c2', 'Staff', 2), ('c3', 'Press', 3);
INSERT INTO attendeecategoryattendeelinks (attendeeCategoryAttendeeLinkId, attendeeId, attendeeCategoryId) VALUES
('l1', 'p1', 'c1'), ('l2', 'p5', 'c1'), ('l3', 'p4', 'c2'), ('l4', 'p6', 'c3'), ('l5', 'p2', 'c1');
INSERT INTO tracks (trackId, title) VALUES ('t1', 'Cloud and Data'), ('t2', 'Mobile');
INSERT INTO events (eventId, title, description, eventDate, startTime, endTime, location, venue, trackId) VALUES
('e1', 'Opening Keynote', 'Where harbour cities meet software.', '2026-12-01', '9:00:00', '10:00:00', 'Hall A', 'Harbour Congress Centre', 't1'),
('e2', 'Offline-first Mobile Apps', 'Syncing event data on flaky networks.', '2026-12-01', '11:00:00', '12:00:00', 'Room 2.14', 'Harbour Congress Centre', 't2'),
('e3', 'Open Data Panel', 'Panel on public data sets.', '2026-12-03', '15:00:00', '16:00:00', 'Hall A', 'Harbour Congress Centre', 't1');
INSERT INTO attendeeeventlinks (attendeeEventLinkId, attendeeId, eventId) VALUES ('ae1', 'p1', 'e1'), ('ae2', 'p2', 'e1'), ('ae3', 'p5', 'e2'), ('ae4', 'p3', 'e3');
INSERT INTO speakers (speakerId, firstName, lastName, title, company, bio) VALUES
('s1', 'Ada', 'Brooks', 'CTO', 'Northgate Labs', 'Builds data platforms.'),
('s2', 'Priya', 'Nair', 'Product Lead', 'Keel Systems', 'Speaks on mobile apps.');
INSERT INTO speakereventlinks (speakerId, eventId) VALUES ('s1', 'e1'), ('s2', 'e2'), ('s1', 'e3'), ('s2', 'e3');
INSERT INTO surveys (surveyId, title) VALUES ('sv1', 'Rate the keynote'), ('sv2', 'Rate the panel');
INSERT INTO surveyeventlinks (surveyEventLinkId, surveyId, eventId) VALUES ('se1', 'sv1', 'e1'), ('se2', 'sv2', 'e3');
INSERT INTO landmarks (landmarkId, mapId, title, linkedTable, linkedId) VALUES ('m1', 'map1', 'Hall A', 'Events', 'e1');
INSERT INTO bannerads (bannerAdId, title, imageUrl, link, rotateInterval, bannerType, sortOrder) VALUES
('b1', 'Northgate Labs', 'https://example.com/ads/northgate.png', 'https://example.com/northgate', 5, 'banner', 1),
('b2', 'Keel Systems', 'https://example.com/ads/keel.png', 'https://example.com/keel', 8, 'banner', 2),
('b3', 'Welcome', 'https://example.com/ads/splash.png', 'https://example.com/summit', 3, 'splash', 1);
INSERT INTO documents (documentId, title, description, documentUrl) VALUES
('d1', 'Programme', 'All sessions of the three days.', 'https://example.com/docs/programme.pdf'),
('d2', 'Venue map', 'Halls, rooms and the expo floor.', 'https://example.com/docs/map.pdf');
INSERT INTO exhibitors (exhibitorId, company, boothNumber, url, description) VALUES
('x1', 'Northgate Labs', 'B12', 'https://example.com/northgate', 'Data platforms.'),
('x2', 'Bluewater Data', 'C03', 'https://example.com/bluewater', 'Analytics for ports.');
INSERT INTO sponsors (sponsorId, company, imageUrl) VALUES ('sp1', 'Keel Systems', 'https://example.com/ads/keel-logo.png');
