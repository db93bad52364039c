/*
 * Holds fixed lists of Lottie animation entities, each built from an asset base name, and returns
 * entries either as a list's first element or as a random pick. Each random method draws with a
 * new Random over the whole list, so consecutive calls can return the same entity. A
 * single-element list always yields that element.
 */
package app.card.bundle;

import java.util.List;
import java.util.Random;

import app.data.entity.JaneAnimEntity;

public final class JaneAnimPresets {
    public static final JaneAnimPresets instance = new JaneAnimPresets();
    /**
     * These are read-only lists from listOf, so adding a variant means editing the initializer.
     */
    public static final List<JaneAnimEntity> actionAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("hou_action"));
    public static final List<JaneAnimEntity> clickAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("jane_click"));
    public static final List<JaneAnimEntity> giftAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("hou_gift"));
    public static final List<JaneAnimEntity> greetingAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("jane_hi_2"));
    public static final List<JaneAnimEntity> hiAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity[]{new JaneAnimEntity("jane_hi_1"), new JaneAnimEntity("jane_hi_2")});
    public static final List<JaneAnimEntity> listenAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity[]{new JaneAnimEntity("jane_listen_1"), new JaneAnimEntity("jane_listen_3")});
    public static final List<JaneAnimEntity> noChanceAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("hou_no_chance"));
    public static final List<JaneAnimEntity> shareAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("hou_share"));
    public static final List<JaneAnimEntity> smallAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity[]{new JaneAnimEntity("jane_unsent"), new JaneAnimEntity("jane_i_am_small")});
    public static final List<JaneAnimEntity> transitionAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("jane_transition"));
    public static final List<JaneAnimEntity> unsentAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("jane_unsent"));
    /**
     * Includes jane_unsent, as smallAnims and unsentAnims do. Entities compare by name, so those
     * entries are equal objects.
     */
    public static final List<JaneAnimEntity> unsentHiAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity[]{new JaneAnimEntity("jane_hi_1"), new JaneAnimEntity("jane_unsent"), new JaneAnimEntity("jane_hi_2")});
    public static final List<JaneAnimEntity> unsentRetryAnims = kotlin.collections.CollectionsKt.listOf(new JaneAnimEntity("jane_unsent"));

    /**
     * get(0) needs a non-empty list; an empty one would throw IndexOutOfBoundsException.
     */
    public final JaneAnimEntity getClickAnim() {
        return clickAnims.get(0);
    }

    public final JaneAnimEntity getTransitionAnim() {
        return transitionAnims.get(0);
    }

    public final JaneAnimEntity getUnsentAnim() {
        return unsentAnims.get(0);
    }

    public final JaneAnimEntity getUnsentRetryAnim() {
        return unsentRetryAnims.get(0);
    }

    public final JaneAnimEntity randomGreetingAnim() {
        // nextInt(size) yields 0 to size minus 1. With one entry here this always returns
        // jane_hi_2, and an empty list would make nextInt throw.
        return greetingAnims.get(new Random().nextInt(greetingAnims.size()));
    }

    public final JaneAnimEntity randomListenAnim() {
        return listenAnims.get(new Random().nextInt(listenAnims.size()));
    }

    public final JaneAnimEntity randomHiAnim() {
        return hiAnims.get(new Random().nextInt(hiAnims.size()));
    }

    public final JaneAnimEntity randomSmallAnim() {
        return smallAnims.get(new Random().nextInt(smallAnims.size()));
    }

    public final JaneAnimEntity randomUnsentHiAnim() {
        // Example: nextInt(3) returning 1 picks jane_unsent, so about one pick in three is that
        // entity.
        return unsentHiAnims.get(new Random().nextInt(unsentHiAnims.size()));
    }
}
