INSERT INTO uistrings (name, value) VALUES ('BUTTON_OK', 'OK'), ('BUTTON_CANCEL', 'Cancel');
