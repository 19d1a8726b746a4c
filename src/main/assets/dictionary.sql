-- Dictionary database, built on external storage by DictionaryDbHelper.createExternalDatabase.
CREATE VIRTUAL TABLE D0 USING fts4(K);
CREATE TABLE android_e (ID INTEGER PRIMARY KEY, C TEXT);
CREATE TABLE D (ID INTEGER PRIMARY KEY, w2 TEXT, w4 TEXT, w6 TEXT);
CREATE TABLE HT (ID INTEGER PRIMARY KEY, W TEXT, IFAV INTEGER DEFAULT 0, NT TEXT DEFAULT '', TYP INTEGER DEFAULT 0);
INSERT INTO D0 (rowid,K) VALUES
(1,'table'),
(2,'happy'),
(3,'sheep'),
(4,'ship'),
(5,'pen'),
(6,'bed'),
(7,'sound'),
(8,'word'),
(9,'stress'),
(10,'syllable'),
(11,'vowel'),
(12,'begin'),
(13,'speak');
INSERT INTO android_e (ID,C) VALUES
(1,'/ˈteɪbl/
* noun
- a piece of furniture with a flat top and legs
= We sat at the table.'),
(2,'/ˈhæpi/
* adjective
- feeling or showing pleasure
= She looks happy today.'),
(3,'/ʃiːp/
* noun
- a farm animal kept for its wool and meat
= The sheep are in the field.'),
(4,'/ʃɪp/
* noun
- a large boat that carries people or goods
= The ship left the port.'),
(5,'/pen/
* noun
- a tool for writing with ink
= Can I borrow your pen?'),
(6,'/bed/
* noun
- a piece of furniture for sleeping on
= I go to bed at ten.'),
(7,'/saʊnd/
* noun
- something that you hear
= I heard a strange sound.'),
(8,'/wɜːd/
* noun
- a unit of language with a meaning
= What does this word mean?'),
(9,'/stres/
* noun
- extra force on a syllable or word
= Put the stress on the first syllable.'),
(10,'/ˈsɪləbl/
* noun
- a part of a word with one vowel sound
= Table has two syllables.'),
(11,'/ˈvaʊəl/
* noun
- a speech sound made with an open mouth
= A, e, i, o and u are vowels.'),
(12,'/bɪˈgɪn/
* verb
- to start doing something
= The lesson begins at nine.'),
(13,'/spiːk/
* verb
- to say words
= Please speak slowly.');
INSERT INTO D (ID,w2,w4,w6) VALUES
(1,'','',''),
(2,'','',''),
(3,'','',''),
(4,'','',''),
(5,'','',''),
(6,'','',''),
(7,'','',''),
(8,'','',''),
(9,'','',''),
(10,'','',''),
(11,'','',''),
(12,'','',''),
(13,'','','');
INSERT INTO HT (ID,W,IFAV,NT,TYP) VALUES
(1,'table',0,'',0),
(2,'sheep',1,'Rhymes with deep.',0),
(3,'ship',0,'',0),
(4,'stress',0,'',0);
