// Stand-in for bigkoo ConvenientBanner's CBViewHolderCreator: a small replacement written from this app's callers.
package com.bigkoo.convenientbanner;

/**
 * 每一页调用一次，造出这一页的 Holder
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
