/*
 * Copies typed text into contractAmountField. The equality check skips setText when the field
 * already matches, so watchers on that field are not fired again.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

class fcjyxxcjFragment$3 extends fcjyxxcjFragment.MyTextWatcher {
    final fcjyxxcjFragment fragment;

    fcjyxxcjFragment$3(fcjyxxcjFragment outer) {
        outer.super();
        this.fragment = outer;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(this.fragment.contractAmountField.getText().toString().equals(s.toString())) {
            return;
        }
        this.fragment.contractAmountField.setText(s);
    }
}
