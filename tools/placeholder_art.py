#!/usr/bin/env python3
"""Writes the placeholder art of src/main/res/drawable as small PNGs: one solid shape each in its
colour and, on a button that has no text of its own, its word (upper case, a 5x7 pixel font of
this file) in black or white, whichever reads better on the colour. Drawn at 1 px per dp (the
folder's baseline density). A PNG replaces the XML shape of the same name, so that each name stays
defined once; state lists stay XML and point at the PNGs. Run tools/public_xml.py after it."""
import math, os, re, struct, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src/main/res/drawable')

# name, shape (oval, rect or round: a rectangle with rounded corners), colour (RRGGBB or
# AARRGGBB), width x height in dp, word ('' for none; '\n' between two lines).
ART = [
    # now playing, and the play button of the music lists
    ('np_skp_back_button', 'oval', '1565C0', (48, 48), 'BACK'),
    ('np_play_button', 'oval', '2E7D32', (48, 48), 'PLAY'),
    ('np_pause_button', 'oval', 'EF6C00', (48, 48), 'PAUSE'),
    ('np_skp_fwd_button', 'oval', '1565C0', (48, 48), 'NEXT'),
    ('np_shuffle_button', 'rect', '9E9E9E', (52, 40), 'SHUFFLE'),
    ('np_shuffle_on_button', 'rect', '43A047', (52, 40), 'SHUFFLE'),
    ('np_repeat_button', 'oval', '9E9E9E', (48, 48), 'REPEAT'),
    ('np_repeat_on_button', 'oval', '43A047', (48, 48), 'REPEAT'),
    ('np_queue_button', 'rect', '5E35B1', (40, 40), 'QUEUE'),
    ('list_add_button', 'rect', '2E7D32', (24, 24), 'ADD'),
    ('list_isnowplaying', 'oval', '2E7D32', (16, 16), ''),
    ('movie_play_button', 'oval', '43A047', (40, 40), 'PLAY'),
    # the queue
    ('btn_shuffle_off', 'rect', '9E9E9E', (52, 40), 'SHUFFLE'),
    ('btn_shuffle_on', 'rect', '43A047', (52, 40), 'SHUFFLE'),
    ('btn_repeat_off', 'oval', '9E9E9E', (48, 48), 'REPEAT'),
    ('btn_repeat_on', 'oval', '43A047', (48, 48), 'REPEAT'),
    # zones
    ('md_mute_button', 'rect', '9E9E9E', (36, 36), 'MUTE'),
    ('md_muteon_button', 'rect', 'C62828', (36, 36), 'MUTE'),
    ('md_volumedown_button', 'oval', '1565C0', (36, 36), 'VOL-'),
    ('md_volumeup_button', 'oval', '0D47A1', (36, 36), 'VOL+'),
    ('md_power_button', 'oval', 'C62828', (36, 36), 'POWER'),
    # the iPod screen (its rewind and fast forward buttons have their own)
    ('btn_ipod_listen', 'oval', '00838F', (48, 48), 'LISTEN'),
    ('btn_ipod_cover_art_off', 'rect', '9E9E9E', (40, 40), 'COVER\nART'),
    ('btn_ipod_cover_art_on', 'rect', 'FFB300', (40, 40), 'COVER\nART'),
    ('btn_ipod_shuffle_off', 'rect', '9E9E9E', (52, 40), 'SHUFFLE'),
    ('btn_ipod_shuffle_song', 'rect', '7CB342', (52, 40), 'SHUFFLE\nSONGS'),
    ('btn_ipod_shuffle_album', 'rect', '2E7D32', (52, 40), 'SHUFFLE\nALBUMS'),
    ('btn_ipod_repeat_off', 'oval', '9E9E9E', (48, 48), 'REPEAT'),
    ('btn_ipod_repeat_one', 'oval', '7CB342', (48, 48), 'REPEAT\nONE'),
    ('btn_ipod_repeat_all', 'oval', '2E7D32', (48, 48), 'REPEAT\nALL'),
    ('btn_media_rewind', 'oval', '283593', (48, 48), 'REWIND'),
    ('btn_media_ff', 'oval', '283593', (48, 48), 'FORWARD'),
    # the tuner
    ('grid_ico_av_tuner_down', 'oval', 'EF6C00', (48, 48), 'PRESET\nDOWN'),
    ('grid_ico_av_tuner_up', 'oval', '2E7D32', (48, 48), 'PRESET\nUP'),
    ('grid_ico_av_tuner_sb', 'oval', '6A1B9A', (48, 48), 'SEEK\nDOWN'),
    ('grid_ico_av_tuner_sf', 'oval', '1565C0', (48, 48), 'SEEK\nUP'),
    # the home-screen media widget
    ('maw_skpbck_button', 'rect', '1565C0', (36, 36), 'BACK'),
    ('maw_play_button', 'oval', '2E7D32', (40, 40), 'PLAY'),
    ('maw_pause_button', 'oval', 'FFA000', (40, 40), 'PAUSE'),
    ('maw_skpfrd_button', 'rect', '42A5F5', (36, 36), 'NEXT'),
    ('maw_zones_button', 'rect', '00897B', (36, 36), 'ZONES'),
    ('maw_volume_button', 'rect', '6A1B9A', (36, 36), 'VOL'),
    ('maw_prev_room_button', 'rect', '3949AB', (36, 36), 'PREV\nROOM'),
    ('maw_nav_home_button', 'rect', '6D4C41', (36, 36), 'HOME'),
    ('maw_next_room_button', 'rect', '7986CB', (36, 36), 'NEXT\nROOM'),
    ('maw_power_button', 'rect', 'B71C1C', (36, 36), 'POWER'),
    ('maw_mute_button', 'rect', '9E9E9E', (36, 36), 'MUTE'),
    ('maw_muteon_button', 'rect', 'E53935', (36, 36), 'MUTE'),
    ('maw_volumedown_button', 'rect', '827717', (36, 36), 'VOL-'),
    ('maw_volumeup_button', 'rect', 'C0CA33', (36, 36), 'VOL+'),
    ('channel_art_thumb_default', 'rect', '757575', (32, 32), ''),
    ('ico_settings', 'oval', '78909C', (64, 64), ''),
    # covers and pictures not loaded yet
    ('cover_art_default', 'rect', '607D8B', (120, 180), ''),
    ('cover_art_thumb_default', 'rect', '78909C', (48, 48), ''),
    ('default_album_landscape', 'rect', '546E7A', (160, 96), ''),
    ('empty_artist_tile', 'rect', '8D6E63', (120, 120), ''),
    ('empty_artist_tile_at_large', 'rect', '8D6E63', (200, 200), ''),
    ('movie_cover_art_default', 'rect', '455A64', (120, 180), ''),
    ('movie_cover_art_thumb_default', 'rect', '546E7A', (40, 60), ''),
    ('artwork_placeholder', 'rect', '37474F', (48, 48), ''),
    ('black', 'rect', '000000', (32, 24), ''),
    ('ipcameranone', 'rect', '424242', (32, 24), ''),
    # tabs
    ('albums_tabicon', 'rect', '1565C0', (24, 24), ''),
    ('artists_tabicon', 'rect', '6A1B9A', (24, 24), ''),
    ('genres_tabicon', 'rect', '2E7D32', (24, 24), ''),
    ('playlists_tabicon', 'rect', 'EF6C00', (24, 24), ''),
    ('channels_tabicon', 'rect', '00838F', (24, 24), ''),
    ('focus_horizontal_button_nopad', 'rect', '6A1B9A', (24, 24), ''),
    ('movies_tabicon', 'rect', '6A1B9A', (32, 32), ''),
    ('movie_genres_tabicon', 'oval', '00838F', (32, 32), ''),
    ('movie_actors_tabicon', 'oval', 'EF6C00', (32, 32), ''),
    ('movie_directors_tabicon', 'rect', '2E7D32', (32, 32), ''),
    ('movie_ratings_tabicon', 'rect', 'C62828', (32, 32), ''),
    ('av_main_tabicon', 'rect', '1565C0', (32, 32), ''),
    ('av_nav_tabicon', 'rect', '00897B', (32, 32), ''),
    ('av_pvr_tabicon', 'rect', 'C62828', (32, 32), ''),
    ('map_key', 'rect', '616161', (48, 48), ''),
    ('icon_lights', 'oval', 'FFD54F', (32, 32), ''),
    ('icon_scenes', 'rect', 'FF8F00', (32, 32), ''),
    ('act_icotab_all_up', 'rect', '00897B', (32, 32), ''),
    # the hub's devices and the More list
    ('watch_tv', 'rect', '1565C0', (48, 48), ''),
    ('watch_cable', 'rect', '283593', (48, 48), ''),
    ('watch_satellite', 'oval', '283593', (48, 48), ''),
    ('watch_dvd', 'oval', '6A1B9A', (48, 48), ''),
    ('watch_discchanger', 'oval', '8E24AA', (48, 48), ''),
    ('watch_vcr', 'rect', '4E342E', (48, 48), ''),
    ('watch_movies', 'rect', 'C62828', (48, 48), ''),
    ('watch_channels', 'rect', '0277BD', (48, 48), ''),
    ('listen_ipod', 'rect', '607D8B', (48, 48), ''),
    ('listen_amfmtuner', 'oval', 'EF6C00', (48, 48), ''),
    ('listen_xmtuner', 'oval', 'F57C00', (48, 48), ''),
    ('listen_audiocd', 'oval', '7B1FA2', (48, 48), ''),
    ('listen_digitalaudio', 'oval', '2E7D32', (48, 48), ''),
    ('listen_receiver', 'rect', '5D4037', (48, 48), ''),
    ('listen_zones', 'rect', '00838F', (48, 48), ''),
    ('radio_stations', 'oval', 'FF8F00', (48, 48), ''),
    ('security_securitysystem', 'rect', 'B71C1C', (48, 48), ''),
    ('security_camera', 'rect', '37474F', (48, 48), ''),
    ('more_pool', 'oval', '0097A7', (48, 48), ''),
    ('more_wakeups', 'oval', 'FBC02D', (48, 48), ''),
    ('comfort_thermostat', 'oval', 'E64A19', (48, 48), ''),
    ('btnico_device', 'rect', '757575', (48, 48), ''),
    ('more_director', 'rect', '1565C0', (48, 48), ''),
    ('more_settings', 'rect', '546E7A', (48, 48), ''),
    ('more_about', 'rect', '2E7D32', (48, 48), ''),
    ('action_contact_dealer', 'rect', 'EF6C00', (48, 48), ''),
    # the thermostat's modes
    ('comfort_auto', 'oval', '43A047', (48, 48), ''),
    ('comfort_cool', 'oval', '1E88E5', (48, 48), ''),
    ('comfort_heat', 'oval', 'E53935', (48, 48), ''),
    ('comfort_off', 'oval', '9E9E9E', (48, 48), ''),
    # lights, scenes and the dimmer
    ('favorite_on', 'oval', 'FFC107', (32, 32), ''),
    ('favorite_off', 'oval', '9E9E9E', (32, 32), ''),
    ('lightdimmer_popup', 'rect', 'FFFFFF', (64, 40), ''),
    # systems, welcome, dialogs and About
    ('icon', 'rect', '1565C0', (48, 48), ''),
    ('icon_alert', 'oval', 'F9A825', (48, 48), ''),
    ('act_ico_systems_up', 'oval', '1565C0', (48, 48), ''),
    ('ico_ras_connect', 'oval', '2E7D32', (48, 48), ''),
    ('ico_ras_home', 'oval', '757575', (48, 48), ''),
    ('btn_ras_wcnct_up', 'oval', '2E7D32', (48, 48), ''),
    ('btn_ras_wdemo_up', 'oval', '6A1B9A', (48, 48), ''),
    ('btn_ras_wvide_up', 'oval', 'C62828', (48, 48), ''),
    ('btn_ras_winfo_up', 'oval', '00838F', (48, 48), ''),
    ('switch_section_divider', 'rect', 'B0BEC5', (1, 1), ''),
    # the custom buttons' popup and its button panels (their buttons carry text)
    ('corner_radius_transparent_4_9_patch', 'round', 'E0424242', (48, 48), ''),
    ('corner_radius_transparent_2_9_patch', 'round', 'E0424242', (48, 48), ''),
    ('corner_radius_transparent_3_9_patch', 'round', 'E0424242', (48, 48), ''),
    ('corner_radius_transparent_2_3_9_patch', 'round', 'E0424242', (48, 48), ''),
    ('corner_radius_transparent_3_3_9_patch', 'round', 'E0424242', (48, 48), ''),
    # the Director list's check mark: made once its XML placeholder is in the tree (see LATER)
    ('btn_check_buttonless_on', 'oval', '2E7D32', (24, 24), ''),
    ('btn_check_buttonless_off', 'oval', '9E9E9E', (24, 24), ''),
]
# Motors and sensors: open (or off, down) a green circle, closed (on, up) a red square.
for kind, opened, closed in [(k, 'open', 'close') for k in (
        'blinds carbonmonoxidedetector contactswitch door doorbell drapes drivewayheater '
        'drivewaysensor fan fireplace fountain garage gate glassbreakdetector heatdetector '
        'humiditysensor irbeam lock motorizedlift pressuresensor pump radiantfloor relay '
        'smokedetector sprinklers windowcontactsensor').split()] + [
        ('watersensor', 'open', 'closed'), ('motion', 'off', 'on'), ('screen', 'down', 'up')]:
    ART.append(('motors_%s_%s' % (kind, opened), 'oval', '2E7D32', (48, 48), ''))
    ART.append(('motors_%s_%s' % (kind, closed), 'rect', 'C62828', (48, 48), ''))

# Names whose PNG is made only once an XML placeholder or a PNG of theirs is in the tree.
LATER = {'btn_check_buttonless_on', 'btn_check_buttonless_off'}

# 5x7 glyphs, one hex byte a row from the top, bit 4 the leftmost column.
FONT = {
    'A': '0E11111F111111', 'B': '1E11111E11111E', 'C': '0E11101010110E', 'D': '1E11111111111E',
    'E': '1F10101E10101F', 'F': '1F10101E101010', 'G': '0E11101711110F', 'H': '1111111F111111',
    'I': '0E04040404040E', 'J': '0702020202120C', 'K': '11121418141211', 'L': '1010101010101F',
    'M': '111B1515111111', 'N': '11111915131111', 'O': '0E11111111110E', 'P': '1E11111E101010',
    'Q': '0E11111115120D', 'R': '1E11111E141211', 'S': '0F10100E01011E', 'T': '1F040404040404',
    'U': '1111111111110E', 'V': '11111111110A04', 'W': '1111111515150A',
    'X': '11110A040A1111', 'Y': '11110A04040404', 'Z': '1F01020408101F',
    '+': '0004041F040400', '-': '0000001F000000', ' ': '00000000000000',
}
GLYPH_W, GLYPH_H, GAP, LINE_GAP, SAMPLES = 5, 7, 1, 2, 4


def rgba(colour):
    value = int(colour, 16)
    alpha = value >> 24 if len(colour) == 8 else 255
    return (value >> 16) & 255, (value >> 8) & 255, value & 255, alpha


def luminance(rgb):
    def channel(c):
        c /= 255.0
        return c / 12.92 if c <= 0.03928 else ((c + 0.055) / 1.055) ** 2.4
    r, g, b = (channel(c) for c in rgb)
    return 0.2126 * r + 0.7152 * g + 0.0722 * b


def text_colour(rgb):
    """Black or white, whichever has the higher contrast ratio on the colour."""
    shade = luminance(rgb)
    return (0, 0, 0, 255) if (shade + 0.05) / 0.05 >= 1.05 / (shade + 0.05) else (255, 255, 255, 255)


def inside(shape, w, h, x, y):
    if shape == 'oval':
        return ((x - w / 2.0) / (w / 2.0)) ** 2 + ((y - h / 2.0) / (h / 2.0)) ** 2 <= 1.0
    if shape == 'round':
        r = 8.0
        cx, cy = min(max(x, r), w - r), min(max(y, r), h - r)
        return (x - cx) ** 2 + (y - cy) ** 2 <= r * r
    return True


def text_pixels(word):
    """The set of (x, y) that the word's glyphs cover, and the block's width and height."""
    lines = word.split('\n')
    width = max(len(line) for line in lines) * (GLYPH_W + GAP) - GAP
    height = len(lines) * (GLYPH_H + LINE_GAP) - LINE_GAP
    pixels = set()
    for row, line in enumerate(lines):
        left = (width - (len(line) * (GLYPH_W + GAP) - GAP)) // 2
        for col, char in enumerate(line):
            glyph = FONT[char]
            for gy in range(GLYPH_H):
                bits = int(glyph[2 * gy:2 * gy + 2], 16)
                for gx in range(GLYPH_W):
                    if bits & (0x10 >> gx):
                        pixels.add((left + col * (GLYPH_W + GAP) + gx, row * (GLYPH_H + LINE_GAP) + gy))
    return pixels, width, height


def render(shape, colour, size, word):
    w, h = size
    fill = rgba(colour)
    ink = text_colour(fill[:3])
    words, tw, th = text_pixels(word) if word else (set(), 0, 0)
    left, top = (w - tw) // 2, (h - th) // 2
    for x, y in ((left - 1, top - 1), (left + tw + 1, top - 1), (left - 1, top + th + 1), (left + tw + 1, top + th + 1)):
        if word and not inside(shape, w, h, x, y):
            raise ValueError('%r does not fit in a %s of %dx%d' % (word, shape, w, h))
    rows = []
    for y in range(h):
        row = bytearray(b'\0')  # filter type none
        for x in range(w):
            if (x - left, y - top) in words:
                row += bytes(ink)
                continue
            covered = SAMPLES * SAMPLES if shape == 'rect' else sum(
                inside(shape, w, h, x + (i + 0.5) / SAMPLES, y + (j + 0.5) / SAMPLES)
                for i in range(SAMPLES) for j in range(SAMPLES))
            row += bytes(fill[:3]) + bytes([int(round(fill[3] * covered / float(SAMPLES * SAMPLES)))])
        rows.append(bytes(row))
    return png(w, h, b''.join(rows))


def png(w, h, raw):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def main():
    names = [entry[0] for entry in ART]
    assert len(names) == len(set(names)), 'a name stands twice in ART'
    for name, shape, colour, size, word in ART:
        xml = os.path.join(RES, name + '.xml')
        out = os.path.join(RES, name + '.png')
        if name in LATER and not os.path.exists(xml) and not os.path.exists(out):
            print('skipped %s: no placeholder of that name yet' % name)
            continue
        if os.path.exists(xml):
            if not re.search(r'<shape\b', open(xml).read()) or re.search(r'<(selector|layer-list)\b', open(xml).read()):
                raise ValueError(name + '.xml is not a plain shape: state lists stay XML')
            os.remove(xml)
        with open(out, 'wb') as f:
            f.write(render(shape, colour, size, word))


if __name__ == '__main__':
    main()
