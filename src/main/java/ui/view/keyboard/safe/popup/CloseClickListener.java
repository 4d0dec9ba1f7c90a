package ui.view.keyboard.safe.popup;

import android.view.View;

/**
 * Click on the keyboard's finish key: closes the popup.
 */
public class CloseClickListener implements View.OnClickListener {

    private final SafeKeyBoardPop pop;

    public CloseClickListener(SafeKeyBoardPop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        pop.dismiss();
    }
}
