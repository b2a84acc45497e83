package com.lanvidor.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;

import org.junit.jupiter.api.Test;

class TextFieldModelTest {
    /**
     * These match GLFW's modifier bits: shift is 0x1 and control is 0x2.
     */
    private static final int SHIFT = 1;
    private static final int CTRL = 2;

    private static boolean press(TextFieldModel field, int key, int modifiers) {
        return field.handleKey(new KeyEvent(key, 0, modifiers));
    }

    private static boolean press(TextFieldModel field, int key) {
        return press(field, key, 0);
    }

    @Test
    void editingKeysMoveSelectAndDelete() {
        // The field holds up to 32 characters, on a single line.
        TextFieldModel field = new TextFieldModel(32, false);
        field.setValue("Excalibur");

        assertTrue(press(field, InputConstants.KEY_HOME));
        // Trace: HOME puts the caret at 0, LEFT stays clamped at 0, two RIGHTs reach 2, and two
        // shift-RIGHTs select indices 2 to 4, giving "ca".
        press(field, InputConstants.KEY_LEFT);
        press(field, InputConstants.KEY_RIGHT);
        press(field, InputConstants.KEY_RIGHT);
        press(field, InputConstants.KEY_RIGHT, SHIFT);
        press(field, InputConstants.KEY_RIGHT, SHIFT);
        assertEquals("ca", field.selectedText());
        // Backspace with a selection removes just the selection.
        press(field, InputConstants.KEY_BACKSPACE);
        // "Excalibur" without "ca" is "Exlibur", and the caret sits where the selection began.
        assertEquals("Exlibur", field.value());
        assertEquals(2, field.caret());
        // Delete removes the character after the caret and leaves the caret where it is.
        press(field, InputConstants.KEY_DELETE);
        assertEquals("Exibur", field.value());
        assertEquals(2, field.caret());
        press(field, InputConstants.KEY_END);
        // The caret is at 6, so BACKSPACE gives "Exibu" at 5. RIGHT and DELETE at the end then do
        // nothing.
        press(field, InputConstants.KEY_BACKSPACE);
        press(field, InputConstants.KEY_RIGHT);
        press(field, InputConstants.KEY_DELETE);
        assertEquals("Exibu", field.value());
        assertEquals(5, field.caret());
        press(field, InputConstants.KEY_HOME, SHIFT);
        assertEquals("Exibu", field.selectedText());

        // Ctrl+A selects everything and typing replaces it; Ctrl+Shift+A is not select-all.
        field.placeCaret(2, false);
        assertTrue(press(field, InputConstants.KEY_A, CTRL));
        field.insert("Sword");
        assertEquals("Sword", field.value());
        // Returning false here means the key is passed on. Nothing gets selected.
        assertFalse(press(field, InputConstants.KEY_A, CTRL | SHIFT));
        assertFalse(field.hasSelection());

        // Enter is passed on by a one-line field and typed as a new line by a multi-line one.
        assertFalse(press(field, InputConstants.KEY_ENTER));
        assertEquals("Sword", field.value());
        TextFieldModel lore = new TextFieldModel(32, true);
        lore.setValue("Forged");
        // Numpad enter works like enter.
        assertTrue(press(lore, InputConstants.KEY_NUMPADENTER));
        // "\r\n" is normalised to "\n".
        lore.insert("in the\r\nlake");
        assertEquals("Forged\nin the\nlake", lore.value());
    }

    @Test
    void lengthIsCappedWhateverWayTextComesIn() {
        TextFieldModel field = new TextFieldModel(8, false);
        // Text is cut to the 8-character cap: "Excalibur the Great" becomes "Excalibu".
        field.setValue("Excalibur the Great");
        assertEquals("Excalibu", field.value());

        // A full field takes nothing more; pasted text is cut to the room left, new lines dropped.
        field.insert("X");
        assertEquals("Excalibu", field.value());
        field.placeCaret(3, false);
        // Deleting "al" at caret 3 leaves "Excibu", 6 of 8 characters.
        press(field, InputConstants.KEY_DELETE);
        press(field, InputConstants.KEY_DELETE);
        // Dropping the new lines gives "abcd", and only "ab" fits, so the result is "Exc" + "ab" +
        // "ibu" with the caret at 5.
        field.insert("\nab\ncd");
        assertEquals("Excabibu", field.value());
        assertEquals(5, field.caret());

        // Replacing a selection frees its room first.
        field.selectAll();
        // The selection is freed before the cap applies, so 10 characters are cut to 8.
        field.insert("0123456789");
        assertEquals("01234567", field.value());
    }
}
