package com.veltadex.onigiri.media;

/**
 * Consulted before every checkbox toggle in the grid.
 */
public interface SelectInterceptor {
    /**
     * intercept on media select
     * @return should select be intercepted
     */
    boolean intercept(MediaItem item);
}
