/*
 * Builds the feedback graph. Retrofit yields FeedbackApi, which two repository classes wrap, one
 * for fetching templates and one for submitting feedback. A provider and a submitter wrap those in
 * turn, and both feed FeedbackPresenter along with the navigator, the rendering scheduler and the
 * analytics logger. The presenter is exposed only as feedback.BasePresenter.
 */
package app.di

import analytics.AnalyticsLogger
import app.feedback2.FeedbackTemplateSource
import app.feedback2.FeedbackSubmitSource
import app.feedback2.FeedbackSubmitRepositoryImpl
import app.feedback2.FeedbackTemplateRepositoryImpl
import io.reactivex.Scheduler
import dagger.Module
import dagger.Provides
import feedback.FeedbackNavigator
import feedback.FeedbackPresenter
import feedback3.FeedbackSubmitter as RemoteFeedbackSubmitter
import feedback3.FeedbackTemplateSource as RemoteFeedbackTemplateSource
import feedback.impl.FeedbackTemplateProvider
import feedback.impl.FeedbackSubmitter
import feedback2.FeedbackApi
import retrofit2.Retrofit

@Module
class FeedbackModule {

    @Provides
    fun provideFeedbackApi(retrofit: Retrofit): FeedbackApi {
        return retrofit.create(FeedbackApi::class.java)
    }

    @Provides
    fun provideFeedbackPresenter(
        feedbackNavigator: FeedbackNavigator,
        getFeedbackTemplateUseCase: FeedbackTemplateSource,
        sendFeedbackUseCase: FeedbackSubmitSource,
        @RenderingScheduler renderingScheduler: Scheduler,
        analyticsEventTracker: AnalyticsLogger
    ): feedback.BasePresenter {
        return FeedbackPresenter(
            feedbackNavigator,
            getFeedbackTemplateUseCase,
            sendFeedbackUseCase,
            renderingScheduler,
            analyticsEventTracker
        )
    }

    /**
     * Two FeedbackTemplateSource types meet here. RemoteFeedbackTemplateSource is the alias for
     * the feedback3 one, and the plain name in provideGetFeedbackTemplateUseCase is the
     * app.feedback2 one, built as FeedbackTemplateProvider over this remote source.
     */
    @Provides
    fun provideFeedbackTemplateRemoteDataSource(feedbackApi: FeedbackApi): RemoteFeedbackTemplateSource {
        return FeedbackTemplateRepositoryImpl(feedbackApi)
    }

    @Provides
    fun provideGetFeedbackTemplateUseCase(
        getFeedbackTemplateAgent: RemoteFeedbackTemplateSource
    ): FeedbackTemplateSource {
        return FeedbackTemplateProvider(getFeedbackTemplateAgent)
    }

    /**
     * Submitting is split the same way: RemoteFeedbackSubmitter is feedback3.FeedbackSubmitter,
     * while the FeedbackSubmitter built below is the feedback.impl class.
     */
    @Provides
    fun provideSendFeedbackRemoteDataSource(feedbackApi: FeedbackApi): RemoteFeedbackSubmitter {
        return FeedbackSubmitRepositoryImpl(feedbackApi)
    }

    @Provides
    fun provideSendFeedbackUseCase(
        sendFeedbackAgent: RemoteFeedbackSubmitter
    ): FeedbackSubmitSource {
        return FeedbackSubmitter(sendFeedbackAgent)
    }
}
