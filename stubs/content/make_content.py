#!/usr/bin/env python3
# Builds stubs/content/, the folder that the content file server in stubs/ serves in place of
# the app's content server (AppUtils.getBaseUrl(), setting pronunciation.content.url):
#   main.1.com.dorvemex.english.pronunciation.obb - the expansion file (a zip of stored entries
#     under "main.1.com.dorvemex.english.pronunciation/"): hint_1..hint_4, right, wrong and one
#     sound per key tag of the phonetic keyboard, each "<name>.mp3";
#   wstress/<encodeWord(word)><id>.mp3 - one per ExampleRules row of assets/pronunciation.sql;
#   senstress/<encodeWord("sen"+id)><id>.mp3 - one per RuleStressSen row.
# Every file is the same tiny WAV beep (the players never look inside). Run from the repository
# root after the SQL or the keyboard changes; it prints the obb's size, which must equal
# AppUtils.expansionFiles' fileSize.
import base64, io, math, os, re, shutil, sqlite3, struct, zipfile

PKG = "com.dorvemex.english.pronunciation"
OUT = "stubs/content"


def beep():
    rate, n = 8000, 320
    data = bytes(int(128 + 60 * math.sin(2 * math.pi * 440 * i / rate)) for i in range(n))
    return (b"RIFF" + struct.pack("<I", 36 + n) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8)
            + b"data" + struct.pack("<I", n) + data)


def encode_word(word):  # StressListFragment.encodeWord and its copies
    s = base64.b64encode(word.encode("utf-8")).decode()[::-1]
    if len(s) > 10:
        s = s[:9]
    return s.replace("+", "a").replace("-", "b")


def decode_db(s):  # PronunciationDatabase.decodeFromDb: reverse, drop the padding character
    return s[::-1][:-1]


sound = beep()
db = sqlite3.connect(":memory:")
db.executescript(open("src/main/assets/pronunciation.sql", encoding="utf-8").read())
for folder in ("wstress", "senstress"):
    shutil.rmtree(os.path.join(OUT, folder), ignore_errors=True)
    os.makedirs(os.path.join(OUT, folder))
names = [("wstress", encode_word(decode_db(w)) + str(i)) for i, w in db.execute("SELECT id, word FROM ExampleRules")]
names += [("senstress", encode_word("sen" + str(i)) + str(i)) for (i,) in db.execute("SELECT id FROM RuleStressSen")]
for folder, name in names:
    assert "/" not in name, name
    open(os.path.join(OUT, folder, name + ".mp3"), "wb").write(sound)

layout = open("src/main/res/layout/activity_write_phonetic_actitivty.xml", encoding="utf-8").read()
entries = ["hint_1", "hint_2", "hint_3", "hint_4", "right", "wrong"]
entries += sorted(set(re.findall(r'android:tag="([^"]+)"', layout)))
obb = os.path.join(OUT, "main.1.%s.obb" % PKG)
with zipfile.ZipFile(obb, "w", zipfile.ZIP_STORED) as z:
    for name in entries:
        info = zipfile.ZipInfo("main.1.%s/%s.mp3" % (PKG, name), (2016, 1, 1, 0, 0, 0))
        z.writestr(info, sound)
print("%d stress files, %d obb entries, obb size %d" % (len(names), len(entries), os.path.getsize(obb)))
