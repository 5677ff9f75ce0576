/*
 * getData returns one shared EaseEmojiconGroupEntity, built once when the class loads. createData
 * sets none of its fields, so every caller gets the same empty entity, and a change made by one
 * caller is seen by all.
 */
package com.yh.xcy.message.chat;

import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.yh.xcy.R;

public class EmojiconExampleGroupData {
    private static int[] icons = new int[]{
            R.drawable.default_img,
    };

    private static int[] bigIcons = new int[]{
            R.drawable.default_img,
    };

    private static final EaseEmojiconGroupEntity DATA = createData();

    private static EaseEmojiconGroupEntity createData() {
        EaseEmojiconGroupEntity emojiconGroupEntity = new EaseEmojiconGroupEntity();
        return emojiconGroupEntity;
    }

    public static EaseEmojiconGroupEntity getData(){
        return DATA;
    }
}
