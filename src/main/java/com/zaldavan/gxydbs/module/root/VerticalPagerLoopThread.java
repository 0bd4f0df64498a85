/*
 * Every 2000 ms, advances the fragment's vertical pager one page on the UI thread, going back to
 * page 0 once the next page would reach pagerItems.size().
 */
package com.zaldavan.gxydbs.module.root;

class VerticalPagerLoopThread extends Thread {
    /**
     * Must be set before start, since run reads its flag, activity, pager and items.
     */
    MenuIndexFragment fragment;

    @Override
    public void run() {
        // Shares loopRunning with the banner thread, so clearing it ends both loops after their
        // current sleep.
        this.fragment.loopRunning = true;
        while (this.fragment.loopRunning) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.fragment.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (VerticalPagerLoopThread.this.fragment.verticalViewPager.getCurrentItem() + 1 < VerticalPagerLoopThread.this.fragment.pagerItems.size()) {
                        VerticalPagerLoopThread.this.fragment.verticalViewPager.setCurrentItem(VerticalPagerLoopThread.this.fragment.verticalViewPager.getCurrentItem() + 1);
                    } else {
                        VerticalPagerLoopThread.this.fragment.verticalViewPager.setCurrentItem(0);
                    }
                }
            });
        }
    }
}
