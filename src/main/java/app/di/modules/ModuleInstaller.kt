/*
 * Builds Koin definitions by hand for four view models and declares each in the module passed to
 * invoke. Every block keeps one order: create the definition, attach its constructor lambda, set
 * the kind, declare it, then flag it as a view model.
 */
package app.di.modules

import com.veldato.files.FeedbackViewModel
import com.veldato.files.MainViewModel
import com.veldato.files.IdentifyViewModel
import com.veldato.files.InstallAppViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

// Registers each view model as a factory definition and marks it as a view model
object ModuleInstaller : Function1<Module, Unit> {
	override fun invoke(module: Module) {
		// The two nulls give no qualifier or scope name, so lookups match on the class alone.
		val feedbackDeclarationModel = BeanDefinition<FeedbackViewModel>(null, null, FeedbackViewModel::class, )
		feedbackDeclarationModel.definition = { FeedbackViewModel() }
		// Factory kind reruns the lambda on each lookup, so every caller gets a new instance.
		feedbackDeclarationModel.kind = Kind.Factory
		// With override off, a second definition for the same type fails instead of replacing this
		// one.
		module.declareDefinition(feedbackDeclarationModel, Options(override = false), )
		feedbackDeclarationModel.setIsViewModel()
		val mainDeclarationModel = BeanDefinition<MainViewModel>(null, null, MainViewModel::class, )
		mainDeclarationModel.definition = { MainViewModel() }
		mainDeclarationModel.kind = Kind.Factory
		module.declareDefinition(mainDeclarationModel, Options(override = false), )
		mainDeclarationModel.setIsViewModel()
		val installAppDeclarationModel = BeanDefinition<InstallAppViewModel>(null, null, InstallAppViewModel::class, )
		installAppDeclarationModel.definition = { InstallAppViewModel() }
		installAppDeclarationModel.kind = Kind.Factory
		module.declareDefinition(installAppDeclarationModel, Options(override = false), )
		installAppDeclarationModel.setIsViewModel()
		val identifyDeclarationModel = BeanDefinition<IdentifyViewModel>(null, null, IdentifyViewModel::class, )
		identifyDeclarationModel.definition = { IdentifyViewModel() }
		identifyDeclarationModel.kind = Kind.Factory
		module.declareDefinition(identifyDeclarationModel, Options(override = false), )
		identifyDeclarationModel.setIsViewModel()
	}
}
