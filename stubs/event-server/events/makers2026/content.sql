-- Mobile Makers Day 2026 (iOS only): content rows.
INSERT INTO announcements (announcementId, title, description, scheduledDate, scheduledTime) VALUES
('a1', 'Welcome', 'Doors open at 9:00.', '2026-12-18', '8:00:00');
