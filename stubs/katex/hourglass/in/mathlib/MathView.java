// Stands in for the KaTeX MathView renderer (katex.hourglass.in.mathlib): a plain text view that
// shows the LaTeX source as given, under the short method names the app calls.
package katex.hourglass.in.mathlib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class MathView extends TextView {

    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text colour. */
    public void c(int color) {
        setTextColor(color);
    }

    /** Text size in sp. */
    public void b(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Whether the view takes clicks. */
    public void a(boolean clickable) {
        setClickable(clickable);
    }

    /** The LaTeX to show. */
    public void a(String latex) {
        setText(latex);
    }
}
