/*
 * Supplies a RatingRemoteDataSource by passing a RatingApi to
 * RatingModule.provideRatingRemoteDataSource. get() resolves the RatingApi on each call and
 * delegates to the static provideTimeSeriesCache.
 */
package app.di;

import app.rating.RatingApi;
import app.rating.RatingRemoteDataSource;
import javax.inject.Provider;

public final class TimeSeriesCacheFactory implements Provider {
  private final RatingModule module;
  private final Provider<RatingApi> ratingApiProvider;

  public TimeSeriesCacheFactory(RatingModule ratingModule, Provider<RatingApi> ratingApiProvider) {
    this.module = ratingModule;
    this.ratingApiProvider = ratingApiProvider;
  }

  public static TimeSeriesCacheFactory create(RatingModule ratingModule, Provider<RatingApi> ratingApiProvider) {
    return new TimeSeriesCacheFactory(ratingModule, ratingApiProvider);
  }

  /**
   * A null data source from the module raises NullPointerException via checkNotNullFromProvides.
   */
  public static RatingRemoteDataSource provideTimeSeriesCache(RatingModule ratingModule, RatingApi ratingApi) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ratingModule.provideRatingRemoteDataSource(ratingApi));
  }

  @Override
  public RatingRemoteDataSource get() {
    return provideTimeSeriesCache(this.module, this.ratingApiProvider.get());
  }
}
