-- Rencontres Alpines 2026: content rows shared by both locales; no announcements.
INSERT INTO attendees (attendeeId, firstName, lastName, company, title, email, allowPhone, allowEmail, allowMessage, sortOrder) VALUES
('r1', 'Léa', 'Morel', 'Alpes Numériques', 'Directrice', 'lea.morel@example.com', 0, 1, 1, 1),
('r2', 'Lukas', 'Huber', 'Bergwerk AG', 'Ingenieur', 'lukas.huber@example.com', 0, 1, 1, 2);
INSERT INTO events (eventId, title, description, eventDate, startTime, endTime, location, venue) VALUES
('e1', 'Ouverture / Eröffnung', 'Accueil des participants. Begrüßung der Teilnehmer.', '2026-12-17', '9:00:00', '10:00:00', 'Salle du lac', 'Centre des congrès');
