/*
 * Supplies an InviteFriendsRepository by passing an InviteRemoteDataSource to
 * InviteModule.provideInviteRepositoryImpl. get() draws the data source from its provider on each
 * call and delegates to the static provideChannel, which can also be called directly with a ready
 * data source.
 */
package app.di;

import javax.inject.Provider;
import invite.InviteFriendsRepository;
import invite.InviteRemoteDataSource;

public final class ChannelFactory implements Provider {
  private final Provider<InviteRemoteDataSource> inviteRemoteDataSourceProvider;
  private final InviteModule module;

  public ChannelFactory(InviteModule inviteModule, Provider<InviteRemoteDataSource> inviteRemoteDataSourceProvider) {
    this.module = inviteModule;
    this.inviteRemoteDataSourceProvider = inviteRemoteDataSourceProvider;
  }

  public static ChannelFactory create(InviteModule inviteModule, Provider<InviteRemoteDataSource> inviteRemoteDataSourceProvider) {
    return new ChannelFactory(inviteModule, inviteRemoteDataSourceProvider);
  }

  /**
   * A null module result is rejected with a NullPointerException by checkNotNullFromProvides.
   */
  public static InviteFriendsRepository provideChannel(InviteModule inviteModule, InviteRemoteDataSource inviteRemoteDataSource) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(inviteModule.provideInviteRepositoryImpl(inviteRemoteDataSource));
  }

  @Override
  public InviteFriendsRepository get() {
    return provideChannel(this.module, this.inviteRemoteDataSourceProvider.get());
  }
}
