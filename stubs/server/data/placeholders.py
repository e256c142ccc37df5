#!/usr/bin/env python3
"""Writes the placeholder files: the stand-in's video, the app's SVGA animations (a bare SVGA 2.x movie: size, fps, frame
count, no sprites) and the stand-in's plugin archives (the image plugin with the emoticon set, and
one that is no zip). Run from the project root."""
import struct, zipfile, zlib, os

def svga(path, width, height, fps, frames):
    params = b'\x0d' + struct.pack('<f', width) + b'\x15' + struct.pack('<f', height) + bytes([0x18, fps, 0x20, frames])
    with open(path, 'wb') as f:
        f.write(zlib.compress(b'\x12' + bytes([len(params)]) + params, 9))

for name in ('camera_scan', 'scan_suspicious_device'):
    svga('src/main/assets/%s.svga' % name, 300, 300, 20, 40)
for name in ('chat_audio_left', 'chat_audio_right'):
    svga('src/main/assets/%s.svga' % name, 60, 60, 10, 10)

with zipfile.ZipFile('stubs/server/data/plugins/default_image.zip', 'w', zipfile.ZIP_DEFLATED) as z:
    def put(name, data):
        z.writestr(zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0)), data, zipfile.ZIP_DEFLATED)
    put('default_image/', b'')
    for f in sorted(os.listdir('src/main/assets/emoticon')):
        put('default_image/emoticon/' + f, open('src/main/assets/emoticon/' + f, 'rb').read())
with open('stubs/server/data/plugins/broken.zip', 'wb') as f:
    f.write(b'not a zip archive\n')

# A video for the stand-in to serve: an MP4 ftyp box and an empty mdat, 410 KB in all (the player
# streams a download through its local server only once it is past 400 KB).
os.makedirs('stubs/server/data/videos', exist_ok=True)
with open('stubs/server/data/videos/guide.mp4', 'wb') as f:
    ftyp = struct.pack('>I', 24) + b'ftypisom' + struct.pack('>I', 512) + b'isomiso2'
    size = 410 * 1024 - len(ftyp)
    f.write(ftyp + struct.pack('>I', size) + b'mdat' + bytes(size - 8))
