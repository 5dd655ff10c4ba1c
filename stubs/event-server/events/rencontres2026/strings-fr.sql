INSERT INTO uistrings (name, value) VALUES ('Search', 'Rechercher'), ('BUTTON_OK', 'D''accord'), ('BUTTON_CANCEL', 'Annuler'),
('LABEL_DESCRIPTION', 'Description'), ('LABEL_LOCATION', 'Lieu'), ('LABEL_COMPANY', 'Société'), ('LABEL_EMAIL', 'Courriel');
