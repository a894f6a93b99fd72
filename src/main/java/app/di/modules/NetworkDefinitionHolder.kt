package app.di.modules

import app.verify.remote.VehicleVerifyService
import app.verify.remote.network.NetworkService
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import uc9c0ub7ecuc9c0uc9c0uceecuc2a4uc9c0uc2a4uceec.uc2a4uc9c0ub7ecub7ecuceecuc2a4uc9c0uc9c0uc2a4.uc9c0uc2a4uceecuc2a4uc2a4.uceecuc9c0uceecuc2a4uc2a4ub7ecuc2a4uc2a4ub7ecuc2a4.uceecuc2a4uc2a4uceecuc9c0uceecub7ecuc2a4ub7ec

/**
 * Singleton definition that builds [VehicleVerifyService] from the [NetworkService] held in the scope.
 */
object NetworkDefinitionHolder : Lambda<VehicleVerifyService>(2), Function2<Scope, uceecuc2a4uc2a4uceecuc9c0uceecub7ecuc2a4ub7ec, VehicleVerifyService> {

    /**
     * The parameters argument is ignored. NetworkService is resolved by class alone, with no
     * qualifier or parameters, so a matching definition must be reachable from this scope or Koin
     * resolution fails.
     */
    override fun invoke(
        scope: Scope,
        parameters: uceecuc2a4uc2a4uceecuc9c0uceecub7ecuc2a4ub7ec
    ): VehicleVerifyService = VehicleVerifyService(
        scope.get(NetworkService::class, null, null)
    )
}
