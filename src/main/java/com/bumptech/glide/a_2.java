/*
 * Offers static factories that each create a fresh a_2, apply one setting through an inherited
 * method and cast the result back to a_2. Equality adds a type check on top of the inherited
 * comparison, while the hash code is inherited unchanged.
 */
package com.bumptech.glide;

import androidx.annotation.NonNull;

public final class a_2<TranscodeType> extends n<a_2<TranscodeType>, TranscodeType> {
    @NonNull
    public static <TranscodeType> a_2<TranscodeType> k(int transitionId) {
        return (a_2) new a_2<>().f(transitionId);
    }

    @NonNull
    public static <TranscodeType> a_2<TranscodeType> l(@NonNull com.bumptech.glide.request.l.g<? super TranscodeType> viewAnimator) {
        return (a_2) new a_2<>().g(viewAnimator);
    }

    @NonNull
    public static <TranscodeType> a_2<TranscodeType> n(@NonNull com.bumptech.glide.request.l.j.a_2 transitionFactory) {
        return (a_2) new a_2<>().j(transitionFactory);
    }

    @NonNull
    public static <TranscodeType> a_2<TranscodeType> q() {
        return (a_2) new a_2<>().b();
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check makes an a_2 unequal to any non-a_2 object even when the inherited
        // state matches. Objects this method calls equal also pass super.equals, so the inherited
        // hashCode stays consistent with it.
        return o instanceof a_2 && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
