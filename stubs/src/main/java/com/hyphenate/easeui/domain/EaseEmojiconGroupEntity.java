// Stand-in for EaseUI's EaseEmojiconGroupEntity: the app only creates an empty one (EmojiconExampleGroupData).
package com.hyphenate.easeui.domain;

/**
 * Has no fields here, while EaseUI's class carries the group's name, icon and emojicon list.
 */
public class EaseEmojiconGroupEntity {
}
