// Stand-in for MaterialRefreshLayout's listener (com.cjj), not served by any registry: told when the
// user pulls to refresh, or pushes up at the end for more.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
