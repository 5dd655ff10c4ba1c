INSERT INTO uistrings (name, value) VALUES ('componentSpeakersTitle', 'Speakers'), ('componentSurveysTitle', 'Surveys'),
('LABEL_DESCRIPTION', 'Description'), ('LABEL_LOCATION', 'Location'), ('BUTTON_OK', 'OK'), ('BUTTON_CANCEL', 'Cancel');
