package app.di.modules

import app.verify.remote.network.NetworkService
import kotlin.jvm.internal.Lambda
import org.koin.core.scope.Scope
import uc9c0ub7ecuc9c0uc9c0uceecuc2a4uc9c0uc2a4uceec.uc2a4uc9c0ub7ecub7ecuceecuc2a4uc9c0uc9c0uc2a4.uc9c0uc2a4uceecuc2a4uc2a4.uceecuc9c0uceecuc2a4uc2a4ub7ecuc2a4uc2a4ub7ecuc2a4.uceecuc2a4uc2a4uceecuc9c0uceecub7ecuc2a4ub7ec

/**
 * Singleton definition that creates a new [NetworkService].
 */
object SingleFactory4 : Lambda<NetworkService>(2), Function2<Scope, uceecuc2a4uc2a4uceecuc9c0uceecub7ecuc2a4ub7ec, NetworkService> {
    /**
     * Scope and parameters are unused. Each invocation builds a fresh NetworkService, so sharing
     * one instance depends on how this definition is registered.
     */
    override fun invoke(
        scope: Scope,
        parameters: uceecuc2a4uc2a4uceecuc9c0uceecub7ecuc2a4ub7ec
    ): NetworkService = NetworkService()
}
