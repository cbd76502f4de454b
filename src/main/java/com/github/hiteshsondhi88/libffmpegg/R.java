package com.github.hiteshsondhi88.libffmpegg;

public final class R {
    private R() {}

    public static final class string {
        public static final int shipped_ffmpeg_version = 0x7f1102c0;

        private string() {}
    }
}
