package com.ixvolor.app.eventbus;

/**
 * Event carrying a fold flag, a position and an id; toString prints all three in a
 * ModuleItemFoldEvent{...} form for logging.
 */
public class ModuleItemFoldEvent {

    public boolean fold;
    public int position;
    public int id;

    public ModuleItemFoldEvent(boolean fold, int position, int id) {

        this.fold = fold;
        this.position = position;
        this.id = id;
    }

    @Override
    public String toString() {
        return "ModuleItemFoldEvent{" +
                "fold=" + fold +
                ", position=" + position +
                ", id=" + id +
                '}';
    }
}
