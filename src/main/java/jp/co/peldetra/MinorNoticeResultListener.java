/*
 * Maps a ChoiceDialog result code to the notice's ChoiceListener: 0 calls onPositive, 1 calls
 * onNegative, each then dismisses; any other code does nothing and leaves the dialog open.
 */
package jp.co.peldetra;

class MinorNoticeResultListener implements DialogButtonListener {
    final MinorNoticeDialog owner;

    MinorNoticeResultListener(final MinorNoticeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final int n) {
        switch (n) {
            case 0: {
                this.owner.choiceListener.onPositive();
                this.owner.dialog.dismiss();
                break;
            }
            case 1: {
                this.owner.choiceListener.onNegative();
                this.owner.dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
