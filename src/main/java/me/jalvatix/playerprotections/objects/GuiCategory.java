package me.jalvatix.playerprotections.objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The core's menus. Clicks are told apart by title, so each title is distinct. Members holds the
 * return button in slot 8 and the members of the largest default tier around it.
 */
@Getter
@AllArgsConstructor
public enum GuiCategory {
    HOME("§8Protection Core", 9),
    SETTINGS("§8Claim Settings", 18),
    MEMBERS("§8Claim Members", 18),
    DELETE_CONFIRM("§8Remove this claim?", 27);

    private final String guiName;
    private final int guiSize;
}
