// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The chat input; emoticons are Unicode emoji, so it is a plain edit text. */
public class HadEditText extends AppCompatEditText {
    public HadEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
