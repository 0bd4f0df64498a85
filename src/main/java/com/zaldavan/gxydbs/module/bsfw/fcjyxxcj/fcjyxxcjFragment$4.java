/*
 * Copies typed text into tradePriceField. The equality check skips setText when the field already
 * matches, so watchers on that field are not fired again.
 */
package com.zaldavan.gxydbs.module.bsfw.fcjyxxcj;

class fcjyxxcjFragment$4 extends fcjyxxcjFragment.MyTextWatcher {
    final fcjyxxcjFragment fragment;

    fcjyxxcjFragment$4(fcjyxxcjFragment outer) {
        outer.super();
        this.fragment = outer;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(this.fragment.tradePriceField.getText().toString().equals(s.toString())) {
            return;
        }
        this.fragment.tradePriceField.setText(s);
    }
}
