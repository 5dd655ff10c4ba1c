INSERT INTO uistrings (name, value) VALUES ('componentSpeakersTitle', 'Intervenants'), ('componentSurveysTitle', 'Sondages'),
('LABEL_DESCRIPTION', 'Description'), ('LABEL_LOCATION', 'Lieu'), ('BUTTON_OK', 'D''accord'), ('BUTTON_CANCEL', 'Annuler');
