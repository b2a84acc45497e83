/*
 * Holds a field's text with a caret and a selection anchor, and applies typed text and editing
 * keys to them. The selection is the span between anchor and caret, and it is empty when the two
 * are equal. Every edit keeps both inside the text and clips the text to maxLength. sanitize
 * strips carriage returns, and in single-line fields line feeds too, on both setValue and insert.
 */
package com.lanvidor.editor;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;

/** Text + selection model for editor fields. */
public class TextFieldModel {
	private String value = "";
	private int caret;
	private int anchor;
	private final int maxLength;
	private final boolean multiline;

	public TextFieldModel(int maxLength, boolean multiline) {
		this.maxLength = maxLength;
		this.multiline = multiline;
	}

	public String value() {
		return value;
	}

	public void setValue(String value) {
		this.value = sanitize(value == null ? "" : value);
		this.caret = this.value.length();
		this.anchor = caret;
	}

	public int caret() {
		return caret;
	}

	public boolean hasSelection() {
		return caret != anchor;
	}

	public String selectedText() {
		return value.substring(Math.min(caret, anchor), Math.max(caret, anchor));
	}

	public void selectAll() {
		this.anchor = 0;
		this.caret = value.length();
	}

	public void placeCaret(int index, boolean selecting) {
		// Clamped to the text, so moving past either end stops there; with selecting true the
		// anchor stays put and the selection grows or shrinks.
		this.caret = Math.max(0, Math.min(value.length(), index));
		if (!selecting) this.anchor = caret;
	}

	public void insert(String text) {
		if (text == null) return;
		// A selection is replaced even when the text is empty, so inserting an empty string
		// deletes it.
		deleteSelection();
		if (text.isEmpty()) return;
		String clean = sanitize(text);
		// Length limit: with maxLength 10 and 8 characters present, inserting "abcd" adds only
		// "ab".
		int room = maxLength - value.length();
		if (room <= 0) return;
		if (clean.length() > room) clean = clean.substring(0, room);
		value = value.substring(0, caret) + clean + value.substring(caret);
		caret += clean.length();
		anchor = caret;
	}

	/**
	 * Returns true when the key was consumed; Enter in a single-line field and unhandled keys
	 * return false, leaving them to the caller.
	 */
	public boolean handleKey(KeyEvent event) {
		if (event.isSelectAll()) {
			selectAll();
			return true;
		}
		switch (event.key()) {
			case InputConstants.KEY_LEFT -> placeCaret(caret - 1, event.hasShiftDown());
			case InputConstants.KEY_RIGHT -> placeCaret(caret + 1, event.hasShiftDown());
			case InputConstants.KEY_HOME -> placeCaret(0, event.hasShiftDown());
			case InputConstants.KEY_END -> placeCaret(value.length(), event.hasShiftDown());
			case InputConstants.KEY_BACKSPACE -> {
				// Backspace and Delete remove the selection if there is one, otherwise one
				// character before or after the caret.
				if (!deleteSelection() && caret > 0) {
					value = value.substring(0, caret - 1) + value.substring(caret);
					caret--;
					anchor = caret;
				}
			}
			case InputConstants.KEY_DELETE -> {
				if (!deleteSelection() && caret < value.length()) {
					value = value.substring(0, caret) + value.substring(caret + 1);
				}
			}
			case InputConstants.KEY_ENTER, InputConstants.KEY_NUMPADENTER -> {
				if (multiline) {
					insert("\n");
					return true;
				}
				return false;
			}
			default -> {
				return false;
			}
		}
		return true;
	}

	protected boolean deleteSelection() {
		if (!hasSelection()) return false;
		int start = Math.min(caret, anchor);
		int end = Math.max(caret, anchor);
		value = value.substring(0, start) + value.substring(end);
		caret = start;
		anchor = start;
		return true;
	}

	private String sanitize(String text) {
		String clean = multiline ? text.replace("\r", "") : text.replace("\r", "").replace("\n", "");
		return clean.length() > maxLength ? clean.substring(0, maxLength) : clean;
	}
}
