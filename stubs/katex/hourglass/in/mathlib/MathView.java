// Stands in for the KaTeX MathView renderer (katex.hourglass.in.mathlib): a plain text view that
// shows the LaTeX source as given. Text colour and clicks are the view's own setters.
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

    /** Text size in sp. */
    public void setTextSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** The LaTeX to show. */
    public void setDisplayText(String latex) {
        setText(latex);
    }
}
