package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.a.c_2;

/**
 * Wrapper holding one preamble. Copying needs that preamble and its links list to be non-null, as
 * the LessonSharePreamble copy constructor reads both.
 */
public class LessonSharePreambleItem {
    @c_2(a = "preamble")
    private LessonSharePreamble preamble;

    public LessonSharePreambleItem() {

    }

    public LessonSharePreambleItem(LessonSharePreambleItem another) {
        preamble = new LessonSharePreamble(another.getPreamble());
    }

    public LessonSharePreamble getPreamble() {
        return preamble;
    }

    public void setPreamble(LessonSharePreamble preamble) {
        this.preamble = preamble;
    }
}
