package com.ixvolor.app.widgets.sectionlistview;

/**
 * 汉字转拼音工具的单例。The brand list only obtains it: its letters come from the server
 * (brandNameFirstLetter) or the English name, so no conversion is called.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
