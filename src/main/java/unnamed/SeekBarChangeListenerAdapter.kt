/*
 * Adapts SeekBar.OnSeekBarChangeListener to optional lambdas, so a caller passes only the
 * callbacks it needs. Each override forwards its arguments unchanged, and a null lambda makes that
 * event a no-op.
 */
package unnamed

import android.widget.SeekBar

class SeekBarChangeListenerAdapter(private val onProgressChanged: ((SeekBar?, Int, Boolean) -> Unit)? = null,
private val onStartTrackingTouch: ((SeekBar?) -> Unit)? = null,
private val onStopTrackingTouch: ((SeekBar?) -> Unit)? = null): SeekBar.OnSeekBarChangeListener{
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // fromUser is true only for changes made by the user, not by setProgress.
        onProgressChanged?.invoke(seekBar,progress ,fromUser )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        onStartTrackingTouch?.invoke(seekBar)

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        onStopTrackingTouch?.invoke(seekBar)

    }
}
