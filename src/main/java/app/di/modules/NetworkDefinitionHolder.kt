package app.di.modules

import app.verify.remote.repository.FlagListener as VehicleVerifyService
import app.api.client.ImpReq as NetworkService
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Singleton definition that builds [VehicleVerifyService] from the [NetworkService] held in the scope.
 */
object NetworkDefinitionHolder : Function2<Scope, DefinitionParameters, VehicleVerifyService> {

    /**
     * The parameters argument is ignored. NetworkService is resolved by class alone, with no
     * qualifier or parameters, so a matching definition must be reachable from this scope or Koin
     * resolution fails.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): VehicleVerifyService = VehicleVerifyService(
        scope.get(NetworkService::class, null, null)
    )
}
