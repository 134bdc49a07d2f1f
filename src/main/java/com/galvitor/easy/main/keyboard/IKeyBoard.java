/*
 * Defines what a page needs from a keyboard: a single listener for key actions, switching the back
 * key between delete and clear, and mode flags. The default methods derive state from these: a
 * result counts as shown while the clear key is up, and reset goes back to delete. Key gives each
 * key two texts, outText and keyText.
 */
package com.galvitor.easy.main.keyboard;

import android.view.View;

import com.galvitor.easy.data.AppDataStore;

public interface IKeyBoard extends View.OnClickListener, View.OnLongClickListener {

    void setListener(KeyActionListener listener);

    void clear();

    void backspace();

    boolean isClearKey();

    boolean isDegreeMode();

    boolean isSimpleLayout();

    default int getPrecision() {
        // Precision is read from the shared settings on each call, so a changed setting applies
        // without rebuilding the keyboard.
        return AppDataStore.getInstance().getSettings().getPrecision();
    }

    /**
     * A shown result turns the back key into the clear key.
     */
    default boolean isShowingResult() {
        return isClearKey();
    }

    default void reset() {
        backspace();
    }

    enum Event {
        click, longClick;

        public boolean isClick() {
            return this == click;
        }

        public boolean isLongClick() {
            return this == longClick;
        }
    }

    enum Key {
        num_0("0"), num_1("1"), num_2("2"), num_3("3"), num_4("4"),
        num_5("5"), num_6("6"), num_7("7"), num_8("8"), num_9("9"),
        point("."), plus("+"), minus("-"), multiply("×"), division("÷"),
        equal("="), percent("%"), pi("π"), e("e"),
        brackets_l("("), brackets_r(")"),
        sin("sin(", "sin"), cos("cos(", "cos"), tan("tan(", "tan"),
        asin("asin(", "asin"), acos("acos(", "acos"), atan("atan(", "atan"),
        ln("ln(", "ln"), lg("lg(", "lg"), log("log₂(", "log₂"),
        x2("²", "x²"), x3("³", "x³"), x_1("⁻¹", "x⁻¹"), xn("^", "xⁿ"),
        gen("√(", "√"), gen3("∛(", "∛"), un("√", "ʸ√x"),
        deg("", "deg"), rad("", "rad"), open("", "▲"),
        back("", "DEL"), back2("", "DEL"), clr("", "AC");

        public final String outText;
        public final CharSequence keyText;
        public final int textId;
        public final int drawableId;

        Key(String outText) {
            // A key given one text uses it for both outText and keyText, so num_0 has "0" for
            // both.
            this(outText, outText);
        }

        Key(String outText, CharSequence keyText) {
            this.outText = outText;
            this.keyText = keyText;
            // Every constant is built through these constructors, so both ids are 0, and
            // hasStringRes and hasDrawableRes return false for every key.
            this.textId = 0;
            this.drawableId = 0;
        }

        public boolean isBack() {
            // back2 counts as a back key too, so callers of isBack treat both delete keys alike.
            return this == back || this == back2;
        }

        public boolean hasStringRes() {
            return textId != 0;
        }

        public boolean hasDrawableRes() {
            return drawableId != 0;
        }

        /**
         * Keys give no effect of their own; the key view's click feedback is the one shown.
         */
        public void onEffect() {
        }
    }
}
