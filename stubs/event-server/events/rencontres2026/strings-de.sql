INSERT INTO uistrings (name, value) VALUES ('Search', 'Suchen'), ('BUTTON_OK', 'OK'), ('BUTTON_CANCEL', 'Abbrechen'),
('LABEL_DESCRIPTION', 'Beschreibung'), ('LABEL_LOCATION', 'Ort'), ('LABEL_COMPANY', 'Firma'), ('LABEL_EMAIL', 'E-Mail');
