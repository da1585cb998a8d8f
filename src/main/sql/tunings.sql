-- Tunings database: the bundled asset that TuningDatabaseHelper copies and opens.
-- Tones: 1 = C ... 12 = B; octaves are scientific (C4 = middle C); string_no 1 is the highest string.
PRAGMA encoding = 'UTF-8';
BEGIN TRANSACTION;

CREATE TABLE language (
    language_id INTEGER PRIMARY KEY,
    language_tag TEXT NOT NULL UNIQUE,
    language_is_default INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE tone_tr (
    tone_id INTEGER NOT NULL,
    language_id INTEGER NOT NULL REFERENCES language(language_id),
    sharp_name TEXT NOT NULL,
    flat_name TEXT NOT NULL,
    PRIMARY KEY (tone_id, language_id)
);
CREATE TABLE instrument (
    instrument_id INTEGER PRIMARY KEY,
    instrument_family_id INTEGER NOT NULL,
    instrument_default_name TEXT NOT NULL
);
CREATE TABLE instrument_tr (
    instrument_id INTEGER NOT NULL REFERENCES instrument(instrument_id),
    language_id INTEGER NOT NULL REFERENCES language(language_id),
    instrument_name TEXT NOT NULL,
    PRIMARY KEY (instrument_id, language_id)
);
CREATE TABLE instrument_family_tr (
    instrument_family_id INTEGER NOT NULL,
    language_id INTEGER NOT NULL REFERENCES language(language_id),
    instrument_family_name TEXT NOT NULL,
    PRIMARY KEY (instrument_family_id, language_id)
);
CREATE TABLE category (
    category_id INTEGER PRIMARY KEY,
    category_default_name TEXT NOT NULL
);
CREATE TABLE category_tr (
    category_id INTEGER NOT NULL REFERENCES category(category_id),
    language_id INTEGER NOT NULL REFERENCES language(language_id),
    category_name TEXT NOT NULL,
    PRIMARY KEY (category_id, language_id)
);
CREATE TABLE tuning (
    tuning_id INTEGER PRIMARY KEY,
    tuning_default_name TEXT NOT NULL,
    instrument_id INTEGER NOT NULL REFERENCES instrument(instrument_id),
    category_id INTEGER NOT NULL REFERENCES category(category_id),
    tuning_is_fav INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE tuning_tr (
    tuning_id INTEGER NOT NULL REFERENCES tuning(tuning_id),
    language_id INTEGER NOT NULL REFERENCES language(language_id),
    tuning_name TEXT NOT NULL,
    PRIMARY KEY (tuning_id, language_id)
);
CREATE TABLE tuning_tone (
    tuning_id INTEGER NOT NULL REFERENCES tuning(tuning_id),
    string_no INTEGER NOT NULL,
    tone INTEGER NOT NULL,
    octave INTEGER NOT NULL,
    PRIMARY KEY (tuning_id, string_no)
);

-- en-US is the default; language 4 holds the solfège tone names; de-AT is found only by its exact tag.
INSERT INTO language VALUES (1, 'en-US', 1);
INSERT INTO language VALUES (2, 'de-DE', 1);
INSERT INTO language VALUES (3, 'de-AT', 0);
INSERT INTO language VALUES (4, 'es-ES', 1);

INSERT INTO tone_tr VALUES (1, 1, 'C', 'C');
INSERT INTO tone_tr VALUES (2, 1, 'C♯', 'D♭');
INSERT INTO tone_tr VALUES (3, 1, 'D', 'D');
INSERT INTO tone_tr VALUES (4, 1, 'D♯', 'E♭');
INSERT INTO tone_tr VALUES (5, 1, 'E', 'E');
INSERT INTO tone_tr VALUES (6, 1, 'F', 'F');
INSERT INTO tone_tr VALUES (7, 1, 'F♯', 'G♭');
INSERT INTO tone_tr VALUES (8, 1, 'G', 'G');
INSERT INTO tone_tr VALUES (9, 1, 'G♯', 'A♭');
INSERT INTO tone_tr VALUES (10, 1, 'A', 'A');
INSERT INTO tone_tr VALUES (11, 1, 'A♯', 'B♭');
INSERT INTO tone_tr VALUES (12, 1, 'B', 'B');
INSERT INTO tone_tr VALUES (1, 2, 'C', 'C');
INSERT INTO tone_tr VALUES (2, 2, 'Cis', 'Des');
INSERT INTO tone_tr VALUES (3, 2, 'D', 'D');
INSERT INTO tone_tr VALUES (4, 2, 'Dis', 'Es');
INSERT INTO tone_tr VALUES (5, 2, 'E', 'E');
INSERT INTO tone_tr VALUES (6, 2, 'F', 'F');
INSERT INTO tone_tr VALUES (7, 2, 'Fis', 'Ges');
INSERT INTO tone_tr VALUES (8, 2, 'G', 'G');
INSERT INTO tone_tr VALUES (9, 2, 'Gis', 'As');
INSERT INTO tone_tr VALUES (10, 2, 'A', 'A');
INSERT INTO tone_tr VALUES (11, 2, 'Ais', 'B');
INSERT INTO tone_tr VALUES (12, 2, 'H', 'H');
INSERT INTO tone_tr VALUES (1, 4, 'Do', 'Do');
INSERT INTO tone_tr VALUES (2, 4, 'Do♯', 'Re♭');
INSERT INTO tone_tr VALUES (3, 4, 'Re', 'Re');
INSERT INTO tone_tr VALUES (4, 4, 'Re♯', 'Mi♭');
INSERT INTO tone_tr VALUES (5, 4, 'Mi', 'Mi');
INSERT INTO tone_tr VALUES (6, 4, 'Fa', 'Fa');
INSERT INTO tone_tr VALUES (7, 4, 'Fa♯', 'Sol♭');
INSERT INTO tone_tr VALUES (8, 4, 'Sol', 'Sol');
INSERT INTO tone_tr VALUES (9, 4, 'Sol♯', 'La♭');
INSERT INTO tone_tr VALUES (10, 4, 'La', 'La');
INSERT INTO tone_tr VALUES (11, 4, 'La♯', 'Si♭');
INSERT INTO tone_tr VALUES (12, 4, 'Si', 'Si');

-- Families: 1 guitar, 2 bass (bass shifts the string images). The banjo has no tuning, so it is not listed.
INSERT INTO instrument VALUES (1, 1, 'Guitar');
INSERT INTO instrument VALUES (2, 1, '12-String Guitar');
INSERT INTO instrument VALUES (3, 2, 'Bass');
INSERT INTO instrument VALUES (4, 1, 'Banjo');

INSERT INTO instrument_tr VALUES (1, 1, 'Guitar');
INSERT INTO instrument_tr VALUES (2, 1, '12-String Guitar');
INSERT INTO instrument_tr VALUES (3, 1, 'Bass');
INSERT INTO instrument_tr VALUES (4, 1, 'Banjo');
INSERT INTO instrument_tr VALUES (1, 2, 'Gitarre');
INSERT INTO instrument_tr VALUES (2, 2, '12-saitige Gitarre');
INSERT INTO instrument_tr VALUES (3, 2, 'Bass');
INSERT INTO instrument_tr VALUES (4, 2, 'Banjo');
INSERT INTO instrument_tr VALUES (1, 4, 'Guitarra');
INSERT INTO instrument_tr VALUES (2, 4, 'Guitarra de 12 cuerdas');
INSERT INTO instrument_tr VALUES (3, 4, 'Bajo');
INSERT INTO instrument_tr VALUES (4, 4, 'Banjo');

INSERT INTO instrument_family_tr VALUES (1, 1, 'Guitars');
INSERT INTO instrument_family_tr VALUES (2, 1, 'Basses');
INSERT INTO instrument_family_tr VALUES (1, 2, 'Gitarren');
INSERT INTO instrument_family_tr VALUES (2, 2, 'Bässe');
INSERT INTO instrument_family_tr VALUES (1, 4, 'Guitarras');
INSERT INTO instrument_family_tr VALUES (2, 4, 'Bajos');

-- User tunings sit in USER_TUNING and have no tuning_tr row.
INSERT INTO category VALUES (1, 'Standard');
INSERT INTO category VALUES (2, 'Drop');
INSERT INTO category VALUES (3, 'USER_TUNING');

INSERT INTO category_tr VALUES (1, 1, 'Standard tunings');
INSERT INTO category_tr VALUES (2, 1, 'Drop tunings');
INSERT INTO category_tr VALUES (1, 2, 'Standardstimmungen');
INSERT INTO category_tr VALUES (2, 2, 'Drop-Stimmungen');
INSERT INTO category_tr VALUES (1, 4, 'Afinaciones estándar');
INSERT INTO category_tr VALUES (2, 4, 'Afinaciones drop');

-- 1 standard guitar (the start tuning), 2 a half step down named with a sharp/flat placeholder,
-- 3 drop D and 4 standard bass (favourites), 5 a 12-string, 6 a user tuning.
-- Tunings of one category follow each other, as the list's group headers expect.
INSERT INTO tuning VALUES (1, 'Standard', 1, 1, 0);
INSERT INTO tuning VALUES (2, 'Eb Standard', 1, 1, 0);
INSERT INTO tuning VALUES (3, 'Drop D', 1, 2, 1);
INSERT INTO tuning VALUES (4, 'Standard', 3, 1, 1);
INSERT INTO tuning VALUES (5, 'Standard', 2, 1, 0);
INSERT INTO tuning VALUES (6, 'My Open D', 1, 3, 0);

INSERT INTO tuning_tr VALUES (1, 1, 'Standard');
INSERT INTO tuning_tr VALUES (1, 2, 'Standard');
INSERT INTO tuning_tr VALUES (1, 4, 'Estándar');
INSERT INTO tuning_tr VALUES (2, 1, '_4_en-US Standard');
INSERT INTO tuning_tr VALUES (2, 2, '_4_de-DE-Standard');
INSERT INTO tuning_tr VALUES (2, 4, '_4_es-ES estándar');
INSERT INTO tuning_tr VALUES (2, 3, '_4_de-DE-Standard (AT)');
INSERT INTO tuning_tr VALUES (3, 1, 'Drop _3_en-US');
INSERT INTO tuning_tr VALUES (3, 2, 'Drop _3_de-DE');
INSERT INTO tuning_tr VALUES (3, 4, 'Drop _3_es-ES');
INSERT INTO tuning_tr VALUES (4, 1, 'Standard');
INSERT INTO tuning_tr VALUES (4, 2, 'Standard');
INSERT INTO tuning_tr VALUES (4, 4, 'Estándar');
INSERT INTO tuning_tr VALUES (5, 1, 'Standard');
INSERT INTO tuning_tr VALUES (5, 2, 'Standard');
INSERT INTO tuning_tr VALUES (5, 4, 'Estándar');

-- (tuning_id, string_no, tone, octave)
INSERT INTO tuning_tone VALUES (1, 1, 5, 4);
INSERT INTO tuning_tone VALUES (1, 2, 12, 3);
INSERT INTO tuning_tone VALUES (1, 3, 8, 3);
INSERT INTO tuning_tone VALUES (1, 4, 3, 3);
INSERT INTO tuning_tone VALUES (1, 5, 10, 2);
INSERT INTO tuning_tone VALUES (1, 6, 5, 2);
INSERT INTO tuning_tone VALUES (2, 1, 4, 4);
INSERT INTO tuning_tone VALUES (2, 2, 11, 3);
INSERT INTO tuning_tone VALUES (2, 3, 7, 3);
INSERT INTO tuning_tone VALUES (2, 4, 2, 3);
INSERT INTO tuning_tone VALUES (2, 5, 9, 2);
INSERT INTO tuning_tone VALUES (2, 6, 4, 2);
INSERT INTO tuning_tone VALUES (3, 1, 5, 4);
INSERT INTO tuning_tone VALUES (3, 2, 12, 3);
INSERT INTO tuning_tone VALUES (3, 3, 8, 3);
INSERT INTO tuning_tone VALUES (3, 4, 3, 3);
INSERT INTO tuning_tone VALUES (3, 5, 10, 2);
INSERT INTO tuning_tone VALUES (3, 6, 3, 2);
INSERT INTO tuning_tone VALUES (4, 1, 8, 2);
INSERT INTO tuning_tone VALUES (4, 2, 3, 2);
INSERT INTO tuning_tone VALUES (4, 3, 10, 1);
INSERT INTO tuning_tone VALUES (4, 4, 5, 1);
INSERT INTO tuning_tone VALUES (5, 1, 5, 4);
INSERT INTO tuning_tone VALUES (5, 2, 5, 4);
INSERT INTO tuning_tone VALUES (5, 3, 12, 3);
INSERT INTO tuning_tone VALUES (5, 4, 12, 3);
INSERT INTO tuning_tone VALUES (5, 5, 8, 4);
INSERT INTO tuning_tone VALUES (5, 6, 8, 3);
INSERT INTO tuning_tone VALUES (5, 7, 3, 4);
INSERT INTO tuning_tone VALUES (5, 8, 3, 3);
INSERT INTO tuning_tone VALUES (5, 9, 10, 3);
INSERT INTO tuning_tone VALUES (5, 10, 10, 2);
INSERT INTO tuning_tone VALUES (5, 11, 5, 3);
INSERT INTO tuning_tone VALUES (5, 12, 5, 2);
INSERT INTO tuning_tone VALUES (6, 1, 3, 4);
INSERT INTO tuning_tone VALUES (6, 2, 10, 3);
INSERT INTO tuning_tone VALUES (6, 3, 7, 3);
INSERT INTO tuning_tone VALUES (6, 4, 3, 3);
INSERT INTO tuning_tone VALUES (6, 5, 10, 2);
INSERT INTO tuning_tone VALUES (6, 6, 3, 2);

COMMIT;
