/*
 * Supplies a Koin definition that builds a new NetworkService on every invoke call, using nothing
 * from the scope or parameters.
 */
package app.di.modules

import app.api.client.ImpReq as NetworkService
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Singleton definition that creates a new [NetworkService].
 */
object SingleFactory4 : Function2<Scope, DefinitionParameters, NetworkService> {
    /**
     * The scope is never read, so this definition needs no other registered definitions to resolve
     * first.
     */
    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): NetworkService = NetworkService()
}
