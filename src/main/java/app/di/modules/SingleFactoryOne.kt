/*
 * Wraps the VehicleVerifyService resolved from the given Koin scope in a new CarQualityRepository,
 * and shares the factory, which holds no state, through INSTANCE.
 */
package app.di.modules

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import app.camera.repository.CarQualityRepository
import app.verify.remote.repository.FlagListener as VehicleVerifyService

/**
 * Koin `single` definition that builds a [CarQualityRepository] from the [VehicleVerifyService] in the scope.
 */
class SingleFactoryOne : Function2<Scope, DefinitionParameters, CarQualityRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters): CarQualityRepository  {
        // A null qualifier and null parameters pick the unqualified definition, and the incoming
        // params are never read.
        return CarQualityRepository(
            scope.get(
                VehicleVerifyService::class,
                null,
                null
            )
        )
    }

    companion object {
        /**
         * Exposes INSTANCE to Java callers as a static field.
         */
        @JvmField
        val INSTANCE = SingleFactoryOne()
    }
}
