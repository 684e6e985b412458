#!/usr/bin/env python3
"""Writes the bundled media databases src/main/res/raw/media.db3 and demo_media.db3 (empty, at
the version MediaDatabaseHelper expects), which MediaDatabaseHelper copies for each profile."""
import os, sqlite3

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
SCHEMA = """
CREATE TABLE lighting_scenes (lighting_scene_id INTEGER PRIMARY KEY, name TEXT, version INTEGER);
CREATE TABLE movies (movie_id TEXT PRIMARY KEY, title TEXT, rating TEXT, img TEXT, device_id INTEGER,
    location TEXT, length TEXT, description TEXT, release_company TEXT, release_date TEXT,
    genres TEXT, directors TEXT, actors TEXT);
PRAGMA user_version = 4;
"""

for name in ('media', 'demo_media'):
    path = os.path.join(ROOT, 'src/main/res/raw', name + '.db3')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript(SCHEMA)
    db.close()
