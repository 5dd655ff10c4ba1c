-- Lakeside Forum 2026: content rows shared by both locales.
INSERT INTO announcements (announcementId, title, description, scheduledDate, scheduledTime) VALUES
('a1', 'Welcome / Bienvenue', 'Registration at the lake hall. Accueil au pavillon du lac.', '2026-12-04', '8:30:00'),
('a2', 'Boat tour / Tour en bateau', 'Boarding at 17:00 at pier 3. Embarquement au quai 3.', '2026-12-05', '12:00:00');
INSERT INTO attendees (attendeeId, firstName, lastName, company, title, email, allowPhone, allowEmail, allowMessage, sortOrder) VALUES
('f1', 'Camille', 'Roux', 'Ville de Lac', 'Urbaniste', 'camille.roux@example.com', 0, 1, 1, 1),
('f2', 'Jonas', 'Berg', 'Water Lab', 'Researcher', 'jonas.berg@example.com', 0, 1, 1, 2);
INSERT INTO tracks (trackId, title) VALUES ('t1', 'Water / Eau');
INSERT INTO events (eventId, title, description, eventDate, startTime, endTime, location, venue, trackId) VALUES
('e1', 'Cities and Water / La ville et l''eau', 'Opening talk. Conférence d''ouverture.', '2026-12-04', '9:30:00', '10:30:00', 'Lake Hall', 'Lakeside Centre', 't1');
INSERT INTO speakers (speakerId, firstName, lastName, title, company) VALUES ('s1', 'Camille', 'Roux', 'Urbaniste', 'Ville de Lac');
INSERT INTO speakereventlinks (speakerId, eventId) VALUES ('s1', 'e1');
