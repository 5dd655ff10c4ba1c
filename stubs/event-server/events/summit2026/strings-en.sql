INSERT INTO uistrings (name, value) VALUES ('componentSpeakersTitle', 'Speakers'), ('componentSurveysTitle', 'Surveys'),
('LABEL_DESCRIPTION', 'Description'), ('LABEL_LOCATION', 'Location'), ('LABEL_DATE', 'Date'), ('LABEL_TIME', 'Time');
