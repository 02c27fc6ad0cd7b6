-- Source of src/main/assets/gamename.db. Rebuild with:
--   rm -f src/main/assets/gamename.db && sqlite3 src/main/assets/gamename.db < gamename.sql
-- namegenre: special=0 groups are the ethnic groups (nameorder 1: surname first); special=1 groups
-- are read by id only: 21 gangs, 22 places, 27 ships.
-- gamename: nametype 0 = surname (or second word), 1 = given name (or first word);
-- gender 1 = male, 2 = female, 0 = any.
PRAGMA user_version = 1;
BEGIN;

CREATE TABLE namegenre (id INTEGER PRIMARY KEY, namegenre_en TEXT, comment_en TEXT, nameorder INTEGER,
  special INTEGER, surnames INTEGER, malenames INTEGER, femalenames INTEGER, active INTEGER);
CREATE TABLE gamename (id INTEGER PRIMARY KEY, nev TEXT, namegenre_id INTEGER, gender INTEGER,
  nametype INTEGER, special INTEGER);

INSERT INTO namegenre (id, namegenre_en, comment_en, nameorder, special, active) VALUES
 (1, 'English', 'Common English names', 0, 0, 1),
 (2, 'German', 'Common German names', 0, 0, 1),
 (3, 'French', 'Common French names', 0, 0, 1),
 (4, 'Italian', 'Common Italian names', 0, 0, 1),
 (5, 'Spanish', 'Common Spanish names', 0, 0, 1),
 (6, 'Russian', 'Common Russian names, surnames in the male form', 0, 0, 1),
 (7, 'Hungarian', 'Common Hungarian names, surname first', 1, 0, 1),
 (8, 'Japanese', 'Common Japanese names, surname first', 1, 0, 1),
 (21, 'Gangs', 'Gang names', 0, 1, 1),
 (22, 'Places', 'Place names', 0, 1, 1),
 (27, 'Ships', 'Ship names', 0, 1, 1);

-- surnames: (name, group, 0, 0, 0)
INSERT INTO gamename (nev, namegenre_id, gender, nametype, special) VALUES
 ('Smith',1,0,0,0), ('Johnson',1,0,0,0), ('Brown',1,0,0,0), ('Taylor',1,0,0,0),
 ('Wilson',1,0,0,0), ('Davies',1,0,0,0), ('Evans',1,0,0,0), ('Walker',1,0,0,0),
 ('Müller',2,0,0,0), ('Schmidt',2,0,0,0), ('Schneider',2,0,0,0), ('Fischer',2,0,0,0),
 ('Weber',2,0,0,0), ('Meyer',2,0,0,0), ('Wagner',2,0,0,0), ('Becker',2,0,0,0),
 ('Martin',3,0,0,0), ('Bernard',3,0,0,0), ('Dubois',3,0,0,0), ('Thomas',3,0,0,0),
 ('Robert',3,0,0,0), ('Richard',3,0,0,0), ('Petit',3,0,0,0), ('Durand',3,0,0,0),
 ('Rossi',4,0,0,0), ('Russo',4,0,0,0), ('Ferrari',4,0,0,0), ('Esposito',4,0,0,0),
 ('Bianchi',4,0,0,0), ('Romano',4,0,0,0), ('Colombo',4,0,0,0), ('Ricci',4,0,0,0),
 ('García',5,0,0,0), ('Fernández',5,0,0,0), ('González',5,0,0,0), ('Rodríguez',5,0,0,0),
 ('López',5,0,0,0), ('Martínez',5,0,0,0), ('Sánchez',5,0,0,0), ('Pérez',5,0,0,0),
 ('Ivanov',6,0,0,0), ('Smirnov',6,0,0,0), ('Kuznetsov',6,0,0,0), ('Popov',6,0,0,0),
 ('Volkov',6,0,0,0), ('Sokolov',6,0,0,0), ('Morozov',6,0,0,0), ('Petrov',6,0,0,0),
 ('Nagy',7,0,0,0), ('Kovács',7,0,0,0), ('Tóth',7,0,0,0), ('Szabó',7,0,0,0),
 ('Horváth',7,0,0,0), ('Varga',7,0,0,0), ('Kiss',7,0,0,0), ('Molnár',7,0,0,0),
 ('Sato',8,0,0,0), ('Suzuki',8,0,0,0), ('Takahashi',8,0,0,0), ('Tanaka',8,0,0,0),
 ('Watanabe',8,0,0,0), ('Ito',8,0,0,0), ('Yamamoto',8,0,0,0), ('Nakamura',8,0,0,0);

-- male given names: (name, group, 1, 1, 0)
INSERT INTO gamename (nev, namegenre_id, gender, nametype, special) VALUES
 ('James',1,1,1,0), ('John',1,1,1,0), ('William',1,1,1,0), ('Thomas',1,1,1,0),
 ('George',1,1,1,0), ('Henry',1,1,1,0), ('Edward',1,1,1,0), ('Charles',1,1,1,0),
 ('Hans',2,1,1,0), ('Karl',2,1,1,0), ('Friedrich',2,1,1,0), ('Wilhelm',2,1,1,0),
 ('Otto',2,1,1,0), ('Heinrich',2,1,1,0), ('Ernst',2,1,1,0), ('Walter',2,1,1,0),
 ('Jean',3,1,1,0), ('Pierre',3,1,1,0), ('Louis',3,1,1,0), ('Jacques',3,1,1,0),
 ('Michel',3,1,1,0), ('François',3,1,1,0), ('Henri',3,1,1,0), ('Philippe',3,1,1,0),
 ('Giuseppe',4,1,1,0), ('Giovanni',4,1,1,0), ('Antonio',4,1,1,0), ('Marco',4,1,1,0),
 ('Luca',4,1,1,0), ('Francesco',4,1,1,0), ('Alessandro',4,1,1,0), ('Paolo',4,1,1,0),
 ('José',5,1,1,0), ('Antonio',5,1,1,0), ('Manuel',5,1,1,0), ('Francisco',5,1,1,0),
 ('Juan',5,1,1,0), ('Carlos',5,1,1,0), ('Miguel',5,1,1,0), ('Javier',5,1,1,0),
 ('Ivan',6,1,1,0), ('Dmitri',6,1,1,0), ('Sergei',6,1,1,0), ('Alexei',6,1,1,0),
 ('Nikolai',6,1,1,0), ('Mikhail',6,1,1,0), ('Vladimir',6,1,1,0), ('Pavel',6,1,1,0),
 ('László',7,1,1,0), ('István',7,1,1,0), ('József',7,1,1,0), ('János',7,1,1,0),
 ('Zoltán',7,1,1,0), ('Sándor',7,1,1,0), ('Gábor',7,1,1,0), ('Ferenc',7,1,1,0),
 ('Hiroshi',8,1,1,0), ('Takeshi',8,1,1,0), ('Kenji',8,1,1,0), ('Haruto',8,1,1,0),
 ('Akira',8,1,1,0), ('Yuto',8,1,1,0), ('Daiki',8,1,1,0), ('Kazuo',8,1,1,0);

-- female given names: (name, group, 2, 1, 0)
INSERT INTO gamename (nev, namegenre_id, gender, nametype, special) VALUES
 ('Mary',1,2,1,0), ('Elizabeth',1,2,1,0), ('Sarah',1,2,1,0), ('Emma',1,2,1,0),
 ('Alice',1,2,1,0), ('Margaret',1,2,1,0), ('Jane',1,2,1,0), ('Anne',1,2,1,0),
 ('Anna',2,2,1,0), ('Maria',2,2,1,0), ('Greta',2,2,1,0), ('Ingrid',2,2,1,0),
 ('Helga',2,2,1,0), ('Ursula',2,2,1,0), ('Liesel',2,2,1,0), ('Frieda',2,2,1,0),
 ('Marie',3,2,1,0), ('Jeanne',3,2,1,0), ('Camille',3,2,1,0), ('Sophie',3,2,1,0),
 ('Claire',3,2,1,0), ('Isabelle',3,2,1,0), ('Amélie',3,2,1,0), ('Juliette',3,2,1,0),
 ('Giulia',4,2,1,0), ('Francesca',4,2,1,0), ('Chiara',4,2,1,0), ('Sofia',4,2,1,0),
 ('Elena',4,2,1,0), ('Lucia',4,2,1,0), ('Paola',4,2,1,0), ('Valentina',4,2,1,0),
 ('Carmen',5,2,1,0), ('Isabel',5,2,1,0), ('Lucía',5,2,1,0), ('Elena',5,2,1,0),
 ('Pilar',5,2,1,0), ('Rosa',5,2,1,0), ('Dolores',5,2,1,0), ('Teresa',5,2,1,0),
 ('Anna',6,2,1,0), ('Olga',6,2,1,0), ('Natalia',6,2,1,0), ('Tatiana',6,2,1,0),
 ('Irina',6,2,1,0), ('Elena',6,2,1,0), ('Svetlana',6,2,1,0), ('Yekaterina',6,2,1,0),
 ('Mária',7,2,1,0), ('Erzsébet',7,2,1,0), ('Katalin',7,2,1,0), ('Éva',7,2,1,0),
 ('Ilona',7,2,1,0), ('Anna',7,2,1,0), ('Zsuzsanna',7,2,1,0), ('Judit',7,2,1,0),
 ('Yuki',8,2,1,0), ('Sakura',8,2,1,0), ('Aiko',8,2,1,0), ('Yui',8,2,1,0),
 ('Hana',8,2,1,0), ('Emi',8,2,1,0), ('Keiko',8,2,1,0), ('Mei',8,2,1,0);

-- gangs (21) and places (22) are "<nametype 1> <nametype 0>"; ships (27) use nametype 0 only
INSERT INTO gamename (nev, namegenre_id, gender, nametype, special) VALUES
 ('The Red',21,0,1,1), ('The Black',21,0,1,1), ('Iron',21,0,1,1), ('Night',21,0,1,1),
 ('Blood',21,0,1,1), ('The Grey',21,0,1,1), ('Steel',21,0,1,1), ('Street',21,0,1,1),
 ('Vipers',21,0,0,1), ('Wolves',21,0,0,1), ('Jackals',21,0,0,1), ('Rats',21,0,0,1),
 ('Hounds',21,0,0,1), ('Crows',21,0,0,1), ('Saints',21,0,0,1), ('Kings',21,0,0,1),
 ('North',22,0,1,1), ('Old',22,0,1,1), ('Silver',22,0,1,1), ('Raven',22,0,1,1),
 ('Green',22,0,1,1), ('Stone',22,0,1,1), ('East',22,0,1,1), ('High',22,0,1,1),
 ('Haven',22,0,0,1), ('Brook',22,0,0,1), ('Ford',22,0,0,1), ('Hollow',22,0,0,1),
 ('Ridge',22,0,0,1), ('Field',22,0,0,1), ('Bridge',22,0,0,1), ('Vale',22,0,0,1),
 ('Endeavour',27,0,0,1), ('Resolute',27,0,0,1), ('Valiant',27,0,0,1), ('Intrepid',27,0,0,1),
 ('Fortune',27,0,0,1), ('Dauntless',27,0,0,1), ('Seahorse',27,0,0,1), ('Northern Star',27,0,0,1);

-- name counts shown in the ethnic group list
UPDATE namegenre SET
 surnames = (SELECT count(*) FROM gamename g WHERE g.namegenre_id = namegenre.id AND g.nametype = 0),
 malenames = (SELECT count(*) FROM gamename g WHERE g.namegenre_id = namegenre.id AND g.nametype = 1 AND g.gender = 1),
 femalenames = (SELECT count(*) FROM gamename g WHERE g.namegenre_id = namegenre.id AND g.nametype = 1 AND g.gender = 2);

COMMIT;
