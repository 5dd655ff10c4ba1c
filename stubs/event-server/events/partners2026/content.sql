-- Partner Council 2026 (locked): content rows.
INSERT INTO announcements (announcementId, title, description, scheduledDate, scheduledTime) VALUES
('a1', 'Agenda sent', 'The agenda is in Documents.', '2026-12-02', '9:00:00'),
('a2', 'Dinner', 'Council dinner at 19:30 at the harbour pavilion.', '2026-12-09', '17:00:00');
INSERT INTO attendees (attendeeId, firstName, lastName, company, title, email, allowPhone, allowEmail, allowMessage, isVIP, sortOrder) VALUES
('q1', 'Nora', 'Lind', 'Fjord Partners', 'Chair', 'nora.lind@example.com', 0, 1, 1, 1, 1),
('q2', 'Kofi', 'Mensah', 'Delta Trade', 'Partner', 'kofi.mensah@example.com', 0, 1, 1, 0, 2);
INSERT INTO events (eventId, title, description, eventDate, startTime, endTime, location, venue) VALUES
('e1', 'Council Session', 'Partner results and plans.', '2026-12-10', '10:00:00', '13:00:00', 'Board room', 'Harbour Congress Centre');
INSERT INTO documents (documentId, title, description, documentUrl) VALUES ('d1', 'Agenda', 'Council agenda.', 'https://example.com/docs/agenda.pdf');
