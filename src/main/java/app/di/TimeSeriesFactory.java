/*
 * Supplies a RatingLocalDataSource by handing a SingleItemCache<Long> to
 * RatingModule.provideRatingLocalDataSource. get() resolves the cache through ratingCacheProvider
 * on every call and forwards it to the static provideTimeSeries.
 */
package app.di;

import app.rating.RatingLocalDataSource;
import cache.SingleItemCache;
import javax.inject.Provider;

public final class TimeSeriesFactory implements Provider {
  private final RatingModule module;
  private final Provider<SingleItemCache<Long>> ratingCacheProvider;

  public TimeSeriesFactory(RatingModule ratingModule, Provider<SingleItemCache<Long>> ratingCacheProvider) {
    this.module = ratingModule;
    this.ratingCacheProvider = ratingCacheProvider;
  }

  public static TimeSeriesFactory create(RatingModule ratingModule, Provider<SingleItemCache<Long>> ratingCacheProvider) {
    return new TimeSeriesFactory(ratingModule, ratingCacheProvider);
  }

  /**
   * The module's product is null-checked, and a null leads to a NullPointerException.
   */
  public static RatingLocalDataSource provideTimeSeries(RatingModule ratingModule, SingleItemCache<Long> singleItemCache) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ratingModule.provideRatingLocalDataSource(singleItemCache));
  }

  @Override
  public RatingLocalDataSource get() {
    return provideTimeSeries(this.module, this.ratingCacheProvider.get());
  }
}
