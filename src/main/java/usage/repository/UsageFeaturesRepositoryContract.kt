package usage.repository

/** The EnergyIq features as the usage dashboard reads them: the repository over [UsageFeaturesSource]. */
interface UsageFeaturesRepositoryContract : UsageFeaturesSource
