-- Bundled pronunciation database, built by BaseDatabase.createDatabase. Texts read through
-- decodeFromDb are stored as one padding character followed by the text reversed.
CREATE TABLE Rules (id INTEGER PRIMARY KEY, example TEXT, symbol TEXT);
CREATE TABLE RulesType (id INTEGER PRIMARY KEY, name TEXT, ruleID INTEGER);
CREATE TABLE ExampleRules (id INTEGER PRIMARY KEY, idType INTEGER, word TEXT, w_pronun TEXT, w_splited TEXT, type TEXT, stress_position INTEGER, stressWordPosition TEXT, stressPronunPosition TEXT);
CREATE TABLE EROL (ERid INTEGER PRIMARY KEY, india TEXT, brazin TEXT, korean TEXT, japan TEXT, spain TEXT, indonexia TEXT, hongkong TEXT, egypt TEXT, pakinstan TEXT, french TEXT, russia TEXT, turkey TEXT, gemany TEXT, iran TEXT, thailand TEXT, other TEXT);
CREATE TABLE RuleStressSen (id INTEGER PRIMARY KEY, sen_name TEXT, sen_pronun TEXT, idType INTEGER, stressSenPosition TEXT, stressPronunPosition TEXT);
CREATE TABLE RSOL (RSid INTEGER PRIMARY KEY, india TEXT, brazin TEXT, korean TEXT, japan TEXT, spain TEXT, indonexia TEXT, hongkong TEXT, egypt TEXT, pakinstan TEXT, french TEXT, russia TEXT, turkey TEXT, gemany TEXT, iran TEXT, thailand TEXT, other TEXT);
CREATE TABLE Pro (VID INTEGER PRIMARY KEY, text TEXT, VoAu TEXT, IT TEXT, img TEXT, VoRe INTEGER);
CREATE TABLE v (ID INTEGER PRIMARY KEY, n TEXT);
CREATE TABLE SF (id INTEGER PRIMARY KEY, text TEXT, VID INTEGER);
CREATE TABLE WE (wID INTEGER PRIMARY KEY, VID INTEGER, w TEXT, rate INTEGER DEFAULT 0, isReco INTEGER DEFAULT 0);
CREATE TABLE CW (id INTEGER PRIMARY KEY, VID INTEGER, w1 TEXT, w2 TEXT);
CREATE TABLE ChW (id INTEGER PRIMARY KEY, VID INTEGER, w1 TEXT, w2 TEXT, w3 TEXT, w4 TEXT, answer INTEGER);
CREATE TABLE SE (id INTEGER PRIMARY KEY, VID INTEGER, text TEXT, rate INTEGER DEFAULT 0);
CREATE TABLE Phr (id INTEGER PRIMARY KEY, VID INTEGER, text TEXT, rate INTEGER DEFAULT 0);
CREATE TABLE l (id INTEGER PRIMARY KEY, s TEXT);
CREATE TABLE MA (icon TEXT, package TEXT, des TEXT, title TEXT);
CREATE TABLE user (UserID TEXT, UserName TEXT, FacebookID TEXT, FacebookMail TEXT, FacebookPhone TEXT, GoogleID TEXT, GoogleMail TEXT, Gender INTEGER, ISBUY INTEGER, ExternalType INTEGER, OSDevice INTEGER, PictureProfile TEXT, FacebookAcesToken TEXT, FullName TEXT, ModifiedDate TEXT);
INSERT INTO Rules (id,example,symbol) VALUES
(1,'~sserts droW','~./lbɪetˈ/ ni sa ,elballys eht erofeb ˈ htiw ti kram seiranoitciD .srehto eht naht rehgih dna regnol ,reduol dias si elballys desserts A'),
(2,'~sevitcejda dna snuon elballys-owT','~.ypPAH ,elbAT :elballys tsrif eht no desserts era sevitcejda dna snuon elballys-owt tsoM'),
(3,'~snoitisoperp dna sbrev elballys-owT','~.NEEWTeb ,NIGeb :elballys dnoces eht no desserts era snoitisoperp dna sbrev elballys-owt tsoM'),
(4,'~noit- ,nois- ,ci- ni gnidne sdroW','~.noitACude ,citSATnaf ,noisICed :gnidne eht erofeb tsuj elballys eht ssertS'),
(5,'~la- ,yg- ,yhp- ,yt- ,yc- ni gnidne sdroW','~.lacitIRC ,yhpargOTohp ,ycarcOMed :dne eht morf elballys driht eht ssertS'),
(6,'~snuon dnuopmoC','~.llabTOOF ,draobKCALB :desserts si trap tsrif eht snuon dnuopmoc tsom nI'),
(7,'~sbrev dna sevitcejda dnuopmoC','~.DNATSrednu ,derepMET-dab :desserts si trap dnoces eht sbrev dna sevitcejda dnuopmoc nI'),
(8,'~ette- ,euqi- ,ese- ,ree- ,ee- sgnidnE','~.EUQINu ,REENigne ,EEyolpme :sevlesmeht sserts eht ekat sgnidne esehT'),
(9,'~secnetnes ni ssertS','~.sbrevda dna sevitcejda ,sbrev niam ,snuon :ecnetnes a ni sserts eht yrrac sdrow tnetnoC'),
(10,'~smrof kaeW','~.mrof kaew a ni dias dna dessertsnu yllausu era saw dna nac ,rof ,ot ,eht ,a sa hcus sdrow noitcnuF');
INSERT INTO RulesType (id,name,ruleID) VALUES
(1,'~elballys tsrif :sevitcejda dna snuoN',1),
(2,'~elballys dnoces :snoitisoperp dna sbreV',2),
(3,'~noit- ,nois- ,ci- erofeb ssertS',3),
(4,'~dne eht morf elballys drihT',4),
(5,'~trap tsrif :snuon dnuopmoC',5),
(6,'~trap dnoces :sbrev dna sevitcejda dnuopmoC',6),
(7,'~sserts eht ekat taht sgnidnE',7),
(8,'~sdrow tnetnoC',8),
(9,'~sdrow noitcnuf kaeW',9);
INSERT INTO ExampleRules (id,idType,word,w_pronun,w_splited,type,stress_position,stressWordPosition,stressPronunPosition) VALUES
(1,1,'~elbat','~/lbɪetˈ/','~elb at','~nuon',1,'0,2;2,5;2,0','2,5;5,7;2,0'),
(2,1,'~yppah','~/ipæhˈ/','~yp pah','~evitcejda',1,'0,3;3,5;2,0','2,4;4,6;2,0'),
(3,1,'~wodniw','~/ʊədnɪwˈ/','~wod niw','~nuon',1,'0,3;3,6;2,0','2,5;5,8;2,0'),
(4,1,'~rotcod','~/ətkɒdˈ/','~rot cod','~nuon',1,'0,3;3,6;2,0','2,5;5,7;2,0'),
(5,1,'~licnep','~/lsnepˈ/','~lic nep','~nuon',1,'0,3;3,6;2,0','2,5;5,7;2,0'),
(6,1,'~revelc','~/əvelkˈ/','~re velc','~evitcejda',1,'0,4;4,6;2,0','2,5;5,7;2,0'),
(7,1,'~niatnuom','~/nətnʊamˈ/','~niat nuom','~nuon',1,'0,4;4,8;2,0','2,6;6,9;2,0'),
(8,2,'~nigeb','~/nɪgˈɪb/','~nig eb','~brev',2,'0,2;2,5;0,2','1,4;3,7;0,2'),
(9,2,'~ediced','~/dɪasˈɪd/','~edic ed','~brev',2,'0,2;2,6;0,2','1,4;3,8;0,2'),
(10,2,'~xaler','~/skælˈɪr/','~xal er','~brev',2,'0,2;2,5;0,2','1,4;3,8;0,2'),
(11,2,'~tegrof','~/tegˈəf/','~teg rof','~brev',2,'0,3;3,6;0,2','1,4;3,7;0,2'),
(12,2,'~nialpxe','~/nɪelpsˈkɪ/','~nialp xe','~brev',2,'0,2;2,7;0,2','1,4;3,10;0,2'),
(13,2,'~neewteb','~/nːiwtˈɪb/','~neewt eb','~noitisoperp',2,'0,2;2,7;0,2','1,4;3,9;0,2'),
(14,2,'~gnoma','~/ŋʌmˈə/','~gnom a','~noitisoperp',2,'0,1;1,5;0,2','1,3;2,6;0,2'),
(15,3,'~noisiced','~/nʒɪsˈɪd/','~nois ic ed','~nuon',2,'0,2,4;2,4,8;0,2,0','1,4,6;3,6,8;0,2,0'),
(16,3,'~noitacude','~/nʃɪekˈuʒde/','~noit ac u de','~nuon',3,'0,2,3,5;2,3,5,9;0,0,2,0','1,2,6,9;2,5,9,11;0,0,2,0'),
(17,3,'~cirtcele','~/kɪrtkelˈɪ/','~cirt cel e','~evitcejda',2,'0,1,4;1,4,8;0,2,0','1,3,6;2,6,10;0,2,0'),
(18,3,'~citsatnaf','~/kɪtsætˈnæf/','~cit sat naf','~evitcejda',2,'0,3,6;3,6,9;0,2,0','1,5,8;4,8,11;0,2,0'),
(19,3,'~naicisum','~/nʃɪzˈujm/','~naic is um','~nuon',2,'0,2,4;2,4,8;0,2,0','1,5,7;4,7,9;0,2,0'),
(20,3,'~noitamrofni','~/nʃɪemˈəfnɪ/','~noit am rof ni','~nuon',3,'0,2,5,7;2,5,7,11;0,0,2,0','1,3,6,9;3,5,9,11;0,0,2,0'),
(21,3,'~cimonoce','~/kɪmɒnˈəkːi/','~ci mon oc e','~evitcejda',3,'0,1,3,6;1,3,6,8;0,0,2,0','1,3,6,8;3,5,8,11;0,0,2,0'),
(22,4,'~ycarcomed','~/isərkɒmˈɪd/','~yc ar com ed','~nuon',2,'0,2,5,7;2,5,7,9;0,2,0,0','1,4,6,9;3,6,9,11;0,2,0,0'),
(23,4,'~yhpargotohp','~/ifərgɒtˈəf/','~yhp ar got ohp','~nuon',2,'0,3,6,8;3,6,8,11;0,2,0,0','1,4,6,9;3,6,9,11;0,2,0,0'),
(24,4,'~ygoloib','~/iʒdəlɒˈɪab/','~yg o lo ib','~nuon',2,'0,2,4,5;2,4,5,7;0,2,0,0','1,5,6,8;4,6,8,11;0,2,0,0'),
(25,4,'~ytilaer','~/itəlæˈir/','~yt i la er','~nuon',2,'0,2,4,5;2,4,5,7;0,2,0,0','1,4,5,7;3,5,7,9;0,2,0,0'),
(26,4,'~lacitirc','~/lkɪtɪrkˈ/','~lac i tirc','~evitcejda',1,'0,4,5;4,5,8;2,0,0','2,5,7;5,7,9;2,0,0'),
(27,4,'~yhpargoeg','~/ifərgɒˈiʒd/','~yhp ar go eg','~nuon',2,'0,2,4,6;2,4,6,9;0,2,0,0','1,5,6,9;4,6,9,11;0,2,0,0'),
(28,5,'~draobkcalb','~/dːɔbkælbˈ/','~draob kcalb','~nuon',1,'0,5;5,10;2,0','2,6;6,10;2,0'),
(29,5,'~llabtoof','~/lːɔbtʊfˈ/','~llab toof','~nuon',1,'0,4;4,8;2,0','2,5;5,9;2,0'),
(30,5,'~moordeb','~/mːurdebˈ/','~moor deb','~nuon',1,'0,3;3,7;2,0','2,5;5,9;2,0'),
(31,5,'~hsurbhtoot','~/ʃʌrbθːutˈ/','~hsurb htoot','~nuon',1,'0,5;5,10;2,0','2,6;6,10;2,0'),
(32,5,'~tropria','~/tːɔpəeˈ/','~trop ria','~nuon',1,'0,3;3,7;2,0','2,4;4,8;2,0'),
(33,5,'~rewolfnus','~/əʊalfnʌsˈ/','~re wolf nus','~nuon',1,'0,3,7;3,7,9;2,0,0','2,5,9;5,9,10;2,0,0'),
(34,6,'~dnatsrednu','~/dnætsˈədnʌ/','~dnats red nu','~brev',3,'0,2,5;2,5,10;0,0,2','1,3,6;3,5,11;0,0,2'),
(35,6,'~emocrevo','~/mʌkˈəvʊə/','~emoc rev o','~brev',3,'0,1,4;1,4,8;0,0,2','1,3,6;3,5,9;0,0,2'),
(36,6,'~koolrevo','~/kʊlˈəvʊə/','~kool rev o','~brev',3,'0,1,4;1,4,8;0,0,2','1,3,6;3,5,9;0,0,2'),
(37,6,'~derepmet-dab','~/dəpmetˈdæb/','~derep met dab','~evitcejda',2,'0,4,7;3,7,12;0,2,0','1,5,8;4,8,11;0,2,0'),
(38,6,'~denoihsaf-dlo','~/dnʃæfˈdlʊə/','~denoi hsaf dlo','~evitcejda',2,'0,4,8;3,8,13;0,2,0','1,6,9;5,9,11;0,2,0'),
(39,6,'~nwonk-llew','~/nʊənˈlew/','~nwonk llew','~evitcejda',2,'0,5;4,10;0,2','1,5;4,9;0,2'),
(40,7,'~eeyolpme','~/ːiˈɪɔlpmɪ/','~ee yolp me','~nuon',3,'0,2,6;2,6,8;0,0,2','1,3,8;3,7,10;0,0,2'),
(41,7,'~reenigne','~/əɪnˈɪʒdne/','~reen ig ne','~nuon',3,'0,2,4;2,4,8;0,0,2','1,3,7;3,6,10;0,0,2'),
(42,7,'~esenihC','~/zːinˈɪaʃt/','~esen ihC','~evitcejda',2,'0,3;3,7;0,2','1,6;5,10;0,2'),
(43,7,'~euqinu','~/kːinˈuj/','~euqin u','~evitcejda',2,'0,1;1,6;0,2','1,4;3,8;0,2'),
(44,7,'~ettenehctik','~/tenˈɪʃtɪk/','~ette ne hctik','~nuon',3,'0,5,7;5,7,11;0,0,2','1,3,7;3,6,10;0,0,2'),
(45,7,'~reetnulov','~/əɪtˈnəlɒv/','~reet nu lov','~nuon',3,'0,3,5;3,5,9;0,0,2','1,3,7;3,6,10;0,0,2');
INSERT INTO EROL (ERid,other,french,spain) VALUES
(1,'~sgel dna pot talf a htiw erutinruf fo eceip a','~elbat','~asem'),
(2,'~erusaelp gniwohs ro gnileef','~xuerueh','~zilef'),
(3,'~ti ni ssalg htiw llaw a ni gninepo na','~ertênef','~anatnev'),
(4,'~elpoep kcis staert ohw nosrep a','~nicedém','~ocidém'),
(5,'~gniward ro gnitirw rof desu doow fo kcits niht a','~noyarc','~zipál'),
(6,'~gnidnatsrednu dna gninrael ta kciuq','~tnegilletni','~otsil'),
(7,'~llih hgih yrev a','~engatnom','~añatnom'),
(8,'~gnihtemos gniod trats ot','~recnemmoc','~razepme'),
(9,'~gnikniht retfa eciohc a ekam ot','~redicéd','~ridiced'),
(10,'~mlac emoceb dna tser ot','~erdnetéd es','~esrajaler'),
(11,'~gnihtemos rebmemer ton ot','~reilbuo','~radivlo'),
(12,'~enoemos ot raelc gnihtemos ekam ot','~reuqilpxe','~racilpxe'),
(13,'~sgniht owt setarapes taht ecaps eht ni','~ertne','~ertne'),
(14,'~puorg a fo elddim eht ni','~imrap','~ertne'),
(15,'~gnikniht retfa ekam uoy eciohc a','~noisicéd','~nóisiced'),
(16,'~loohcs ta yllaicepse ,gninrael dna gnihcaet','~noitacudé','~nóicacude'),
(17,'~yticirtcele yb gnikrow','~euqirtcelé','~ocirtcéle'),
(18,'~doog ylemertxe','~euqitsatnaf','~ocitsátnaf'),
(19,'~cisum syalp ohw nosrep a','~neicisum','~ocisúm'),
(20,'~gnihtemos tuoba stcaf','~noitamrofni','~nóicamrofni'),
(21,'~yenom dna edart htiw detcennoc','~euqimonocé','~ocimónoce'),
(22,'~snoitcele ni nesohc elpoep yb tnemnrevog','~eitarcoméd','~aicarcomed'),
(23,'~shpargotohp gnikat fo tra eht','~eihpargotohp','~aífargotof'),
(24,'~sgniht gnivil fo ecneics eht','~eigoloib','~aígoloib'),
(25,'~era yllaer sgniht yaw eht','~étilaér','~dadilaer'),
(26,'~gnihtemos htiw gnorw si tahw gniyas','~euqitirc','~ocitírc'),
(27,'~seirtnuoc sti dna htrae eht fo yduts eht','~eihpargoég','~aífargoeg'),
(28,'~klahc htiw no etirw srehcaet taht draob krad a','~rion uaelbat','~arrazip'),
(29,'~llab a kcik smaet owt hcihw ni emag a','~llabtoof','~lobtúf'),
(30,'~ni gnipeels rof moor a','~erbmahc','~oirotimrod'),
(31,'~hteet ruoy gninaelc rof hsurb llams a','~stned à essorb','~setneid ed ollipec'),
(32,'~ffo ekat dna dnal senalp erehw ecalp a','~troporéa','~otreuporea'),
(33,'~rewolf wolley egral a htiw tnalp llat a','~losenruot','~losarig'),
(34,'~snaem gnihtemos tahw wonk ot','~erdnerpmoc','~rednetne'),
(35,'~melborp a htiw gnilaed ni deeccus ot','~retnomrus','~rarepus'),
(36,'~gnihtemos eciton ot liaf ot','~regilgén','~otla rop rasap'),
(37,'~deyonna ro yrgna netfo','~xuehcnirg','~odaromuhlam'),
(38,'~nredom regnol on','~édoméd','~odaucitna'),
(39,'~elpoep ynam yb nwonk','~unnoc neib','~odiconoc'),
(40,'~ynapmoc a rof skrow ohw nosrep a','~éyolpme','~odaelpme'),
(41,'~segdirb ro sdaor ,senihcam sngised ohw nosrep a','~rueinégni','~oreinegni'),
(42,'~anihC htiw detcennoc ro morf','~sionihc','~onihc'),
(43,'~dnik sti fo eno ylno eht gnieb','~euqinu','~ocinú'),
(44,'~nehctik llams yrev a','~ettenehctik','~añeuqep anicoc'),
(45,'~diap gnieb tuohtiw boj a seod ohw nosrep a','~elovénéb','~oiratnulov');
INSERT INTO RuleStressSen (id,sen_name,sen_pronun,idType,stressSenPosition,stressPronunPosition) VALUES
(1,'~.rac wen a yub ot tnaw I','~/ːɑkˈ ːujnˈ ə ɪabˈ ət tnɒwˈ ɪa/',8,'0,2,7,10,14,16,20;1,6,9,13,15,19,23;0,2,0,2,0,2,2','1,5,10,14,18,21,27;3,9,12,17,19,25,30;0,2,0,2,0,2,2'),
(2,'~.nwot llams a ni sevil ehS','~/nʊatˈ lːɔmsˈ ə nɪ zvɪlˈ iʃ/',8,'0,4,10,13,15,21;3,9,12,14,20,25;0,2,0,0,2,2','1,5,10,13,16,23;3,9,12,14,21,27;0,2,0,0,2,2'),
(3,'~.emoh ta rennid eta eW','~/mʊəhˈ tə ənɪdˈ tɪeˈ iw/',8,'0,3,7,14,17;2,6,13,16,21;0,2,2,0,2','1,5,10,15,19;3,8,14,17,23;0,2,2,0,2'),
(4,'~.krap eht ni gniyalp era nerdlihc ehT','~/kːɑpˈ əð nɪ ŋɪɪelpˈ ə nərdlɪʃtˈ əð/',8,'0,4,13,17,25,28,32;3,12,16,24,27,31,36;0,2,0,2,0,0,2','1,5,14,17,24,27,31;3,13,15,23,26,29,35;0,2,0,2,0,0,2'),
(5,'~.pohs eht ot gniog m''I','~/pɒʃˈ əð ət ŋɪʊəgˈ mɪa/',9,'0,4,10,13,17;3,9,12,16,21;0,2,0,0,2','1,6,12,15,19;4,11,14,17,22;0,2,0,0,2'),
(6,'~.llew miws nac eH','~/lewˈ mɪwsˈ nək ih/',9,'0,3,7,12;2,6,11,16;0,0,2,2','1,4,9,15;3,7,13,18;0,0,2,2'),
(7,'~.sub eht rof gnitiaw erew eW','~/sʌbˈ əð əf ŋɪtɪewˈ əw iw/',9,'0,3,8,16,20,24;2,7,15,19,23,27;0,0,2,0,0,2','1,4,8,15,18,22;3,6,14,17,20,25;0,0,2,0,0,2'),
(8,'~.uoy rof rettel a s''erehT','~/uj əf ətelˈ ə zəð/',9,'0,8,10,17,21;7,9,16,20,24;0,0,2,0,0','1,5,8,13,16;4,6,12,15,18;0,0,2,0,0');
INSERT INTO RSOL (RSid,other,french,spain) VALUES
(1,'~rac ,wen ,yub ,tnaw :dessertS','~.erutiov ellevuon enu retehca xuev eJ','~.oveun ehcoc nu rarpmoc oreiuQ'),
(2,'~nwot ,llams ,sevil :dessertS','~.elliv etitep enu snad tiv ellE','~.oñeuqep olbeup nu ne eviv allE'),
(3,'~emoh ,rennid ,eta :dessertS','~.nosiam al à énîd snova suoN','~.asac ne somaneC'),
(4,'~krap ,gniyalp ,nerdlihc :dessertS','~.crap el snad tneuoj stnafne seL','~.euqrap le ne odnaguj nátse soñin soL'),
(5,'~pohs ,gniog :dessertS','~.nisagam ua siav eJ','~.adneit al a yoV'),
(6,'~llew ,miws :dessertS','~.regan neib tias lI','~.neib radan ebas lÉ'),
(7,'~sub ,gnitiaw :dessertS','~.sub el snoidnetta suoN','~.súbotua le odnarepse somabátsE'),
(8,'~rettel :dessertS','~.iot ruop erttel enu a y lI','~.it arap atrac anu yaH');
-- Languages without a text of their own show the English one.
UPDATE EROL SET india = other, brazin = other, korean = other, japan = other, indonexia = other, hongkong = other, egypt = other, pakinstan = other, russia = other, turkey = other, gemany = other, iran = other, thailand = other;
UPDATE RSOL SET india = other, brazin = other, korean = other, japan = other, indonexia = other, hongkong = other, egypt = other, pakinstan = other, russia = other, turkey = other, gemany = other, iran = other, thailand = other;
INSERT INTO Pro (VID,text,VoAu,IT,img,VoRe) VALUES
(1,'iː','hint_1','Long vowel /iː/ as in see, eat and key. Spread your lips as if smiling, raise the front of your tongue high and hold the sound long.','sound_i_long',2),
(2,'ɪ','hint_2','Short vowel /ɪ/ as in sit, gym and busy. Relax your lips, keep your tongue a little lower than for /iː/ and make the sound short.','sound_i_short',1),
(3,'p','hint_3','Voiceless consonant /p/ as in pen, happy and stop. Close both lips, build up air and let it out with a puff. Your voice is off.','sound_p',4),
(4,'b','hint_4','Voiced consonant /b/ as in bed, rabbit and job. Close both lips and open them as for /p/, but with your voice on and no puff of air.','sound_b',3);
INSERT INTO v (ID,n) VALUES
(1,'demoVideo01'),
(2,'demoVideo02'),
(3,'demoVideo03'),
(4,'demoVideo04');
INSERT INTO SF (id,text,VID) VALUES
(1,'ee (see, meet)',1),
(2,'ea (eat, sea)',1),
(3,'e (he, these)',1),
(4,'ie (piece, field)',1),
(5,'i (sit, big)',2),
(6,'y (gym, myth)',2),
(7,'e (pretty, English)',2),
(8,'p (pen, stop)',3),
(9,'pp (happy, apple)',3),
(10,'b (bed, job)',4),
(11,'bb (rabbit, hobby)',4);
INSERT INTO WE (wID,VID,w) VALUES
(1,1,'see'),
(2,1,'meet'),
(3,1,'eat'),
(4,1,'sea'),
(5,1,'key'),
(6,1,'people'),
(7,2,'sit'),
(8,2,'big'),
(9,2,'gym'),
(10,2,'busy'),
(11,2,'women'),
(12,3,'pen'),
(13,3,'stop'),
(14,3,'happy'),
(15,3,'apple'),
(16,3,'paper'),
(17,4,'bed'),
(18,4,'job'),
(19,4,'rabbit'),
(20,4,'hobby'),
(21,4,'baby');
INSERT INTO CW (id,VID,w1,w2) VALUES
(1,1,'sheep','ship'),
(2,1,'leave','live'),
(3,1,'seat','sit'),
(4,2,'ship','sheep'),
(5,2,'fill','feel'),
(6,2,'bin','bean'),
(7,3,'pea','bee'),
(8,3,'cap','cab'),
(9,3,'pack','back');
INSERT INTO ChW (id,VID,w1,w2,w3,w4,answer) VALUES
(1,1,'sea','meet','bread','key',3),
(2,1,'green','head','tea','these',2),
(3,3,'pen','happy','phone','stop',3),
(4,3,'apple','paper','cup','photo',4);
INSERT INTO SE (id,VID,text) VALUES
(1,1,'Please eat the green beans.'),
(2,2,'This is a big ship.'),
(3,3,'Put the paper in the pot.'),
(4,4,'Bob has a big blue bag.');
INSERT INTO Phr (id,VID,text) VALUES
(1,1,'a cup of tea'),
(2,1,'see you'),
(3,2,'a bit of fish'),
(4,3,'a piece of pie'),
(5,4,'a baby boy');
INSERT INTO l (id,s) VALUES
(1,'hi'),
(2,'pt'),
(3,'ko'),
(4,'ja'),
(5,'es'),
(6,'id'),
(7,'zh-Hans'),
(8,'ar'),
(9,'ur'),
(10,'fr'),
(11,'ru'),
(12,'tr'),
(13,'de'),
(14,'fa'),
(15,'th'),
(16,'en');
INSERT INTO MA (icon,package,des,title) VALUES
('ic_more_vocabulary','com.example.vocabulary','Learn everyday English words with pictures and sound.','English Vocabulary'),
('ic_more_grammar','com.example.grammar','Short grammar lessons with quizzes.','English Grammar');
INSERT INTO user (UserID,UserName,FacebookID,FacebookMail,FacebookPhone,GoogleID,GoogleMail,Gender,ISBUY,ExternalType,OSDevice,PictureProfile,FacebookAcesToken,FullName,ModifiedDate) VALUES
('','',NULL,NULL,NULL,NULL,NULL,-1,0,-1,-1,NULL,NULL,NULL,NULL);
