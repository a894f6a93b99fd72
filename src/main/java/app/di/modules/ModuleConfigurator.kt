/*
 * Registers five camera repository types as singletons on a Koin module, building each
 * BeanDefinition by hand instead of through the module DSL. Every type goes through the same four
 * steps: create the definition, attach a factory lambda, mark it Single, then declare it. The
 * factories call no-argument constructors and resolve nothing from the container.
 */
package app.di.modules

import app.camera.repository.CameraCache
import app.camera.repository.CameraClient
import app.camera.repository.CameraService
import app.camera.repository.CameraStore
import app.camera.repository.core.CameraRepository
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

/**
 * As a (Module) -> Unit, the object can be passed wherever a module body function is expected.
 */
object ModuleConfigurator : (Module) -> Unit {
    override fun invoke(module: Module) {
        // Both nulls leave the definition unqualified, so lookups match on the class alone.
        val repositoryDefinition = BeanDefinition<CameraRepository>(null, null, CameraRepository::class)
        // The lambda is only stored here and runs when the instance is first requested.
        repositoryDefinition.definition = { CameraRepository() }
        // Single makes the container reuse the first instance for every later request.
        repositoryDefinition.kind = Kind.Single
        // Both option flags are false, as in each declaration below.
        module.declareDefinition(repositoryDefinition, Options(false, false))

        val serviceDefinition = BeanDefinition<CameraService>(null, null, CameraService::class)
        serviceDefinition.definition = { CameraService() }
        serviceDefinition.kind = Kind.Single
        module.declareDefinition(serviceDefinition, Options(false, false))

        val clientDefinition = BeanDefinition<CameraClient>(null, null, CameraClient::class)
        clientDefinition.definition = { CameraClient() }
        clientDefinition.kind = Kind.Single
        module.declareDefinition(clientDefinition, Options(false, false))

        val storeDefinition = BeanDefinition<CameraStore>(null, null, CameraStore::class)
        storeDefinition.definition = { CameraStore() }
        storeDefinition.kind = Kind.Single
        module.declareDefinition(storeDefinition, Options(false, false))

        val cacheDefinition = BeanDefinition<CameraCache>(null, null, CameraCache::class)
        cacheDefinition.definition = { CameraCache() }
        cacheDefinition.kind = Kind.Single
        module.declareDefinition(cacheDefinition, Options(false, false))
    }
}
